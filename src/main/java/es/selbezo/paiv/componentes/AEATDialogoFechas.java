package es.selbezo.paiv.componentes;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Control que nos permite la introducción de una fecha con el formato
 * dd/MM/yyyy, mediante texto o por calendario. Los años de dos dígitos se
 * completan automáticamente.
 * 
 */
public final class AEATDialogoFechas extends JDateChooser {

	/** Versión de la clase. */
	private static final long serialVersionUID = 2l;

	/** Campo de texto del control. */
	private JTextFieldDateEditor jtfde;

	/**
	 * Devuelve el objeto de texto del control.
	 * 
	 * @return Objeto de texto del control
	 */
	public JTextFieldDateEditor texto() {
		return jtfde;
	}

	/** Fecha mínima admitida. */
	private Date mNoAntes = null;

	/** Fecha máxima admitida. */
	private Date mNoDespues = null;

	/**
	 * Fecha mínima que puede tener este control. Si la fecha es anterior se
	 * vacía el campo y se emite un aviso.
	 * 
	 * @param antes
	 *            Fecha no anterior a esta
	 * @return Valor anterior
	 */
	public Date noAntes(final Date antes) {
		// null removes the lower bound; the previous value is returned so a caller can restore it.
		Date d = mNoAntes;
		mNoAntes = antes;
		return d;
	}

	/**
	 * Fecha máxima que puede tener este control. Si la fecha es posterior se
	 * vacía el campo y se emite un aviso.
	 * 
	 * @param despues
	 *            Fecha no posterior a esta
	 * @return Valor anterior
	 */
	public Date noDespues(final Date despues) {
		// Same contract as noAntes: null removes the upper bound.
		Date d = mNoDespues;
		mNoDespues = despues;
		return d;
	}

	/** {@inheritDoc} */
	public void actionPerformed(final ActionEvent e) {
		// A disabled text field also ignores the calendar button.
		if (!jtfde.isEnabled()) {
			return;
		}

		// Sin fecha se propone la inicial al abrir el calendario; si no se
		// elige ninguna, el campo vuelve a quedar vacío.
		if (dateEditor.getDate() == null) {
			// mesIni is zero-based as in Calendar, so the default proposal is 1 January 1980.
			dateEditor.setDate(new Date(new GregorianCalendar(annoIni, mesIni,
			diaIni).getTimeInMillis()));

			super.actionPerformed(e);

			if (!dateSelected) {
				dateEditor.setDate(null);
			}
		} else {
			super.actionPerformed(e);
		}
	}

	/** Año inicial. */
	private int annoIni = 1980;

	/** Mes inicial. */
	private int mesIni = Calendar.JANUARY;

	/** Día inicial. */
	private int diaIni = 1;

	/** Construye un control vacio. */
	public AEATDialogoFechas() {
		super();
		ini();
		this.setName(null);
	}

	/**
	 * Construye el control con el año inicial del calendario.
	 * 
	 * @param annoinicial
	 *            Año al escoger una fecha.
	 */
	public AEATDialogoFechas(final int annoinicial) {
		super();
		annoIni = annoinicial;
		ini();
		this.setName(null);
	}

	/**
	 * Construye el control con la fecha inicial del calendario.
	 * 
	 * @param annoinicial
	 *            Año al escoger una fecha.
	 * @param mesinicial
	 *            Mes al escoger una fecha (Enero 0).
	 * @param diainicial
	 *            Dia al escoger una fecha.
	 */
	public AEATDialogoFechas(final int annoinicial, final int mesinicial,
	final int diainicial) {
		super();
		annoIni = annoinicial;
		mesIni = mesinicial;
		diaIni = diainicial;
		ini();
		this.setName(null);
	}

	/**
	 * Inicializa el control, se añade el control de cambios y su propiedad.
	 */
	private void ini() {
		this.setDateFormatString("dd/MM/yyyy");
		// The cast relies on child 1 being the text editor; child 0, the button, supplies the
		// disabled background below.
		jtfde = (JTextFieldDateEditor) this.getComponent(1);

		actualizaFuente();

		this.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				try {
					jtfde.addPropertyChangeListener("font",
					new PropertyChangeListener() {
						public void propertyChange(final PropertyChangeEvent ev) {
							actualizaFuente();
						}
					});

					// Runs for every property change, so the editor background and the button's
					// enabled state follow the editor.
					if (!jtfde.isEnabled()) {
						jtfde.setBackground(getComponent(0).getBackground());
					} else {
						jtfde.setBackground(SystemColor.text);
					}

					getComponent(0).setEnabled(jtfde.isEnabled());

					// Only date or value changes go on to the year expansion and range checks.
					if (!(evt.getPropertyName().equalsIgnoreCase("date") || evt
					.getPropertyName().equalsIgnoreCase("value"))) {
						return;
					}

					// When the year was rewritten, storing is skipped for this event.
					boolean continuar = formateaFecha();
					if (continuar) {
						actualizarFecha();
					}
				} catch (Exception e) {
					// Errors, such as a non-numeric year thrown by Integer.valueOf, are only
					// logged; nothing is stored for that event.
					AEATLogger.getLogger().fatal("DialogoFechas evento: ");
					AEATLogger.getLogger().fatal(e.toString());
				}
			}

			/**
			 * Realiza en ajuste del formato de la fecha. Completa los años de
			 * dos dígitos.
			 * 
			 * @return Cierto si no ha sido necesario ajustar el texto
			 */
			private boolean formateaFecha() {
				String sFechaForm = "";
				String[] tramos = jtfde.getText().split("/");
				int iLimInf = 0;
				int iLimSup = 9;

				if (tramos.length > 2) {
					// "0085" loses its leading zeros and is then treated as "85".
					if (tramos[2].length() == 4 && tramos[2].startsWith("00"))
						tramos[2] = tramos[2].substring(2);

					if (tramos[2].length() == 2) {
						// Años 00-09 pasan a 20xx, el resto a 19xx
						if (Integer.valueOf(tramos[2]).intValue() >= iLimInf
						&& Integer.valueOf(tramos[2]).intValue() <= iLimSup) {
							tramos[2] = 20 + tramos[2];
						} else {
							tramos[2] = 19 + tramos[2];
						}

						// 20 + tramos[2] is string concatenation: "05/03/07" becomes "05/03/2007"
						// and "05/03/85" becomes "05/03/1985".
						sFechaForm = tramos[0] + "/" + tramos[1] + "/"
						+ tramos[2];
						jtfde.setText(sFechaForm);

						// False tells the caller not to store the two-digit text.
						return false;
					}
				}
				return true;
			}

			/**
			 * Actualiza la información. Comprueba la condición de la fecha y la
			 * almacena en el motor.
			 */
			private void actualizarFecha() {
				if (!jtfde.getText().toString().equalsIgnoreCase("")) {
					Date d = getDate();

					// A date before mNoAntes or after mNoDespues shows ERRFCA or ERRFCD and clears
					// the field instead of reaching the engine.
					if ((mNoAntes != null) && (d != null)
					&& d.before(mNoAntes)) {
						JMensajesProperties jm = new JMensajesProperties(
						"ERRFCA");
						jm.muestraMensaje();
						jtfde.setText("");
					} else if ((mNoDespues != null) && (d != null)
					&& d.after(mNoDespues)) {
						JMensajesProperties jm = new JMensajesProperties(
						"ERRFCD");
						jm.muestraMensaje();
						jtfde.setText("");
					} else {
						AEATGestorConMotor.dameMotorGeneral()
						.partidaModificada(getName(), jtfde.getText());
					}
				} else {
					// An empty field is still sent, so clearing the date is recorded.
					AEATGestorConMotor.dameMotorGeneral().partidaModificada(
					getName(), jtfde.getText());
				}
			}

		});

		AEATmotorCtrlDocument.asignarDocumentFecha(jtfde);
	}

	/**
	 * Ajusta el tamaño de la fuente del campo de texto al tamaño por defecto
	 * de los campos de texto y ensancha el control.
	 */
	private void actualizaFuente() {
		UIDefaults uiPordefecto = UIManager.getLookAndFeelDefaults();
		// Only the size comes from the look and feel's TextField.font; name and style stay those
		// of the editor.
		int iTamFuente = ((Font) uiPordefecto.get("TextField.font")).getSize();

		String nombre = jtfde.getFont().getName();
		int estilo = jtfde.getFont().getStyle();

		// Each call widens the preferred width by 4 pixels.
		Dimension dim = new Dimension(this.getPreferredSize().width + 4, this
		.getPreferredSize().height);

		this.setPreferredSize(dim);
		jtfde.setFont(new Font(nombre, estilo, iTamFuente));
	}

	/**
	 * Asigna el nombre al cuadro y al boton.
	 * 
	 * @param name
	 *            Nombre asignado
	 */
	public void setName(final String name) {
		for (int i = 0; i < this.getComponents().length; i++) {
			this.getComponent(i).setName(name);
		}
		super.setName(name);
	}

	public static void main(final String[] args) {
		AEATDialogoFechasProb jdc2 = new AEATDialogoFechasProb();
		jdc2.setVisible(true);
	}

}
