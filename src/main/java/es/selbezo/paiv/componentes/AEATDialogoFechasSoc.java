package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegError;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Diálogo de fechas "Soc"
 * 
 */
public final class AEATDialogoFechasSoc extends JDateChooser {

	/** SerialVersionUID. */
	private static final long serialVersionUID = 2L;

	// Su editor de texto
	private JTextFieldDateEditor jtfde;

	// Devuelve el editor de fechas interno, que es un
	// texto.
	public JTextFieldDateEditor texto() {
		return jtfde;
	}

	// Fecha límite inferior
	private Date mNoAntes = null;

	// Fecha límite superior
	private Date mNoDespues = null;

	// Valor confirmado de la fecha.
	private String valorConfirmado;

	// Fija un rango de fechas mínimas
	public Date noAntes(Date antes) {
		// Returns the previous lower bound. Null means no lower bound is checked.
		Date d = mNoAntes;
		mNoAntes = antes;
		return d;
	}

	// Fija un rango de fechas máximas
	public Date noDespues(Date despues) {
		Date d = mNoDespues;
		mNoDespues = despues;
		return d;
	}

	// Constructor del componente, por defecto se asume que no
	// se usarán rangos de fechas máximas o mínimas
	public AEATDialogoFechasSoc() {
		ini();
	}

	// Método de inicio del componente
	private void ini() {
		setDateFormatString("dd/MM/yyyy");
		// Relies on JDateChooser's child order: index 1 is the text editor and index 0 is the
		// button used below.
		jtfde = (JTextFieldDateEditor) super.getComponent(1);
		valorConfirmado = jtfde.getText();
		actualizaFuente();
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				try {
					// Actualizo la fuente del editor si el cambiado es este
					// componente.
					if (evt.getPropertyName().equalsIgnoreCase("font"))
						actualizaFuente();

					// Si no está habilitado cambio el fondo de editor.
					// Si está editable lo vuelvo a poner blanco
					if (!jtfde.isEnabled())
						jtfde.setBackground(getComponent(0).getBackground());
					else
						jtfde.setBackground(SystemColor.text);

					// Cambio el estado de edición del botón
					getComponent(0).setEnabled(jtfde.isEnabled());

					boolean continuar = true;
					// A false result means formateaFecha has just rewritten the text with a
					// four-digit year, so this event sends nothing to the engine.
					if (evt.getPropertyName().equalsIgnoreCase("date")) {
						// Se ha fijado por donde iba el ratón
						continuar = formateaFecha();
						if (!continuar)
							return;
						actualizarFecha();
					}

					if (!evt.getPropertyName().equalsIgnoreCase("value"))
						return;

					// En este caso se ha escrito con el teclado
					continuar = formateaFecha();
					if (continuar)
						actualizarFecha();
				} catch (Exception e) {
					AEATLogger.getLogger().fatal("DialogoFechas evento: ",
							e.getCause());
				}
			}
		});
		AEATmotorCtrlDocument.asignarDocumentFecha(jtfde);
	}

	// Añado si es necesario el 20 o el 19 delante del año, si se
	// ha iniciado con dos cifras
	private boolean formateaFecha() {
		String sFechaForm = "";
		String[] tramos = jtfde.getText().split("/");
		int iLimInf = 0;
		// Two-digit years from 00 up to the current year's last two digits become 20xx, and the
		// rest become 19xx. For example, if the year ends in 24, "15" gives 2015 and "30" gives
		// 1930.
		int iLimSup = Calendar.getInstance().get(Calendar.YEAR) % 100;
		// A four-digit year starting with "00", such as "0015", is treated as the two-digit year
		// "15".
		if (tramos.length > 2)
			if (tramos[2].length() == 4 && tramos[2].startsWith("00"))
				tramos[2] = tramos[2].substring(2);
		if (tramos.length > 2)
			if (tramos[2].length() == 2) {
				// Non-digit year text throws NumberFormatException here, and the listener's catch
				// handles it.
				if ((Integer.valueOf(tramos[2]).intValue() >= iLimInf)
						&& (Integer.valueOf(tramos[2]).intValue() <= iLimSup))
					tramos[2] = 20 + tramos[2];
				else
					tramos[2] = 19 + tramos[2];
				sFechaForm = tramos[0] + "/" + tramos[1] + "/" + tramos[2];
				jtfde.setText(sFechaForm);
				return false;
			}
		return true;
	}

	// Invoca al método que manda la partida al motor de reglas.
	// Manda y luego actualiza la ventana si procede
	private void actualizarFecha() {
		boolean confirmado = false;
		// Range checks apply only to non-empty text. An out-of-range date is cleared and never
		// sent to the engine.
		if (!jtfde.getText().equalsIgnoreCase("")) {
			Date d = getDate();
			if (mNoAntes != null && d != null && d.before(mNoAntes)) {
				JMensajesProperties jm = new JMensajesProperties("ERRFCA");
				jm.muestraMensaje();
				jtfde.setText("");
			} else if (mNoDespues != null && d != null && d.after(mNoDespues)) {
				JMensajesProperties jm = new JMensajesProperties("ERRFCD");
				jm.muestraMensaje();
				jtfde.setText("");
			} else
				confirmado = hacerPartidaModificada(getName(), jtfde.getText());
		} else {
			confirmado = hacerPartidaModificada(getName(), jtfde.getText());
		}

		if (confirmado) {
			confirmado = false;
			valorConfirmado = jtfde.getText();
		} else {
			// On rejection, the first rule error is shown and the confirmed value becomes empty.
			// With no errors, the previous confirmed value is kept.
			List<RegError> listaerrores = AEATGestorConMotor
					.dameMotorGeneral().getListaErroresEnReglas();
			if (listaerrores.size() > 0) {
				RegError miErr = listaerrores.get(0);
				String texto = miErr.getMsg();
				JOptionPane.showMessageDialog(null, texto);
				valorConfirmado = "";
			}
		}

		// Always leaves the editor showing the last confirmed value, whether or not this change
		// was accepted.
		jtfde.setText(valorConfirmado);
	}

	private boolean hacerPartidaModificada(String nombre, String fecha) {
		boolean ret = false;
		String[] tramos = fecha.split("/");
		if (tramos.length == 3) {
			// Builds yyyyMMdd and pads the day and month to two digits. For example, "5/3/2015"
			// gives "20150305".
			String vValor = tramos[2]
					+ (tramos[1].length() < 2 ? "0" + tramos[1] : tramos[1])
					+ (tramos[0].length() < 2 ? "0" + tramos[0] : tramos[0]);
			ret = AEATGestorConMotor.dameMotorGeneral().partidaModificada(
					nombre, vValor);
		}
		// Empty text is sent as "" to clear the entry. Any other text without three parts returns
		// false.
		if (fecha.equals(""))
			ret = AEATGestorConMotor.dameMotorGeneral().partidaModificada(
					nombre, "");
		return ret;
	}

	// Recalculo las dimensiones del componente en función de su fuente.
	private void actualizaFuente() {
		// Size and font come from a new 9-column JTextField, not from this component's own font.
		JTextField jtf = new JTextField();
		jtf.setColumns(9);
		super.setPreferredSize(jtf.getPreferredSize());
		super.setMaximumSize(jtf.getMaximumSize());
		super.setMinimumSize(jtf.getMinimumSize());
		jtfde.setFont(jtf.getFont());
	}

	// Cambio también el nombre de cada uno de los componentes internos
	public void setName(String name) {
		// Child components get the same name as this component.
		for (int i = 0; i < getComponents().length; i++)
			getComponent(i).setName(name);
		super.setName(name);
	}
}
