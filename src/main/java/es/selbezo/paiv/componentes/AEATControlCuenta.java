package es.selbezo.paiv.componentes;

import com.selbezo.ProcesadorReglas.ValidaNif;
import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Nuevo control de cuenta (Entidad, Sucursal, D.C, Número de Cuenta)
 * 
 */
public final class AEATControlCuenta extends JPanel {
	/** Identificador de versión. */
	static final long serialVersionUID = 0l;

	/**
	 * Documento que fuerza que los datos introducidos sean formato numérico con
	 * un número limite de caracteres.
	 */
	private class Digitos extends PlainDocument {
		/** Identificador de versión. */
		static final long serialVersionUID = 0l;

		/** Número máximo de cararecteres del campo. */
		private int mMax;

		/** Posicion relativa al Total. */
		private int mPos;

		/**
		 * Contructor por defecto.
		 * 
		 * @param max
		 *            Número maxima de cararecteres
		 * @param posicion
		 *            Posición relativa en el total
		 */
		public Digitos(final int max, final int posicion) {
			// max is the digit limit of this part; posicion is its slot 0 to 3 in the Total text,
			// in the order entidad, sucursal, D.C., número de cuenta.
			super();
			mMax = max;
			mPos = posicion;
		}

		/** {@inheritDoc} */
		@Override
		public void remove(final int offs, final int len)
		throws BadLocationException {
			super.remove(offs, len);

			// Any deletion leaves the account short of 20 digits, so all four parts turn red
			// before the shortened text is copied into Total.
			sucursal.setForeground(Color.RED);
			entidad.setForeground(Color.RED);
			digitosControl.setForeground(Color.RED);
			numeroCuenta.setForeground(Color.RED);

			String s = "";

			s = getText(0, getLength());

			total.setText(s, mPos);
		}

		/** {@inheritDoc} */
		@Override
		public void insertString(final int offs, final String text,
		final AttributeSet attrs) throws BadLocationException {
			int i;
			boolean digitos = true;

			// Input with any non-digit, or that would pass mMax, is dropped whole; pasting "12a",
			// or typing a fifth digit into entidad, changes nothing.
			for (i = 0; i < text.length(); i++)
				digitos = digitos && (Character.isDigit(text.charAt(i)));

			if (digitos && getLength() + text.length() <= mMax) {
				super.insertString(offs, text, attrs);

				String s = "";

				s = getText(0, getLength());

				// Copies this part into its slot of Total, which may show PAR021 once the 20
				// digits do not validate.
				total.setText(s, mPos);
			}

			// Colouring runs even when the insert was dropped: red while there are fewer than 20
			// digits, black when ValidaNif returns 0 for the full string, and any other result
			// clears this part.
			String completa = entidad.getText() + sucursal.getText()
			+ digitosControl.getText() + numeroCuenta.getText();

			if (completa.length() < 20) {
				sucursal.setForeground(Color.RED);
				entidad.setForeground(Color.RED);
				digitosControl.setForeground(Color.RED);
				numeroCuenta.setForeground(Color.RED);
			} else if (new ValidaNif().controlaCuenta(completa) == 0) {
				sucursal.setForeground(Color.BLACK);
				entidad.setForeground(Color.BLACK);
				digitosControl.setForeground(Color.BLACK);
				numeroCuenta.setForeground(Color.BLACK);
			} else {
				// Clearing goes through remove, so the parts turn red again and this slot of Total
				// is emptied.
				remove(0, getLength());
			}
		}
	}

	/** Constructor por defecto. */
	public AEATControlCuenta() {
		super();
		initControl();
	}

	/** Campo Entidad. */
	private JTextField entidad = new JTextField() {
		static final long serialVersionUID = 0l;

		/**
		 * Notifica al control <code>total</code> el cambio de valor.
		 * 
		 * @param s
		 *            Nueva edición de la entidad
		 */
		public void setText(final String s) {
			// nodesdetotal is true for ordinary calls, so the text is applied only if Total
			// accepts it; Total.setText(String) sets it to false to fill the parts without calling
			// back into Total.
			if (nodesdetotal || total.setText(s, 0)) {
				super.setText(s);
			}
		}
	};

	/** Campo Sucursal. */
	private JTextField sucursal = new JTextField() {
		static final long serialVersionUID = 0l;

		/**
		 * Notifica al control <code>total</code> el cambio de valor.
		 * 
		 * @param s
		 *            Nueva edición de la sucursal
		 */
		public void setText(final String s) {
			if (nodesdetotal || total.setText(s, 1)) {
				super.setText(s);
			}
		}
	};

	/** Campo Digitos de control. */
	private JTextField digitosControl = new JTextField() {
		static final long serialVersionUID = 0l;

		/**
		 * Notifica al control <code>total</code> el cambio de valor.
		 * 
		 * @param s
		 *            Nueva edición de los digitos de control
		 */
		public void setText(final String s) {
			if (nodesdetotal || total.setText(s, 2)) {
				super.setText(s);
			}
		}
	};

	/** Campo Número de cuenta. */
	private JTextField numeroCuenta = new JTextField() {
		static final long serialVersionUID = 0l;

		/**
		 * Notifica al control <code>total</code> el cambio de valor.
		 * 
		 * @param s
		 *            Nueva edición del número de cuenta
		 */
		public void setText(final String s) {
			if (nodesdetotal || total.setText(s, 3)) {
				super.setText(s);
			}
		}
	};

	/** Campo Total (entidad - sucursal - D.C. - número de cuenta). */
	private Total total = new Total();

	/** TextPane de la Entidad. */
	private JTextPane jTPEntidad = new JTextPane();

	/** TextPane de la Sucursal. */
	private JTextPane jTPSucursal = new JTextPane();

	/** TextPane de los digitos de Control. */
	private JTextPane jTPDC = new JTextPane();

	/** TextPane del número de Cuenta. */
	private JTextPane jTPCuenta = new JTextPane();

	/** Control de cuenta no dentro del Total. */
	private boolean nodesdetotal = true;

	/** Indica si se han ocultado los textos de los campos. */
	private boolean bOculto;

	/**
	 * Campo que los demás utilizan para tratar la cuenta un solo campo. Se
	 * comporta de forma compleja.
	 * 
	 */
	@SuppressWarnings("serial")
	class Total extends JTextField {

		/** Indetificador de versión. */
		static final long serialVersionUID = 0l;

		/** Constructor por defecto sin valor y no visible. */
		public Total() {
			super();
			// super is needed because the overridden setVisible forwards to the four parts; Total
			// itself is never shown.
			super.setVisible(false);
		}

		/** {@inheritDoc} */
		public void setEnabled(final boolean enabled) {
			// Only editability changes; the parts stay enabled.
			entidad.setEditable(enabled);
			sucursal.setEditable(enabled);
			digitosControl.setEditable(enabled);
			numeroCuenta.setEditable(enabled);
		}

		/**
		 * Muestra u oculta los campos de la cuenta. El Total nunca se hace
		 * visible.
		 * {@inheritDoc}
		 */
		public void setVisible(final boolean aFlag) {
			entidad.setVisible(aFlag);
			sucursal.setVisible(aFlag);
			digitosControl.setVisible(aFlag);
			numeroCuenta.setVisible(aFlag);
		}

		/**
		 * Establece una parte de la cuenta. Controla que toda la cuenta tenga
		 * el formato adecuado
		 * 
		 * @param str
		 *            Texto a estableces
		 * @param pos
		 *            Posición relativa al Total
		 * @return Cierto si el formato es correcto, falso en caso contrario
		 */
		protected boolean setText(final String str, final int pos) {
			String s = str;
			String t = super.getText();

			// An empty Total becomes " - - - " so the split yields four one-space parts.
			if (t.length() == 0) {
				t = " - - - ";
			} else {
				// String.split drops trailing empty strings, and this padding keeps empty parts at
				// their index: "2100--12-" becomes "2100- -12- " and splits into "2100", " ",
				// "12", " ".
				t = t.replaceAll("--", "- -");
				if (t.startsWith("-"))
					t = " " + t;

				if (t.endsWith("-"))
					t += " ";
			}

			String[] cuenta = t.split("-");

			s = s.replace('\n', ' ');
			s = s.trim();

			cuenta[pos] = s;

			// The check runs only once the four parts reach 20 characters, and valCntaPCampos
			// accepts when any part is blank. On rejection Total keeps its old text and the
			// calling field does not apply its own.
			if (cuenta[0].length() + cuenta[1].length() + cuenta[2].length()
			+ cuenta[3].length() >= 20
			&& !(AEATControlCuenta.valCntaPCampos(cuenta[0], cuenta[1],
			cuenta[2], cuenta[3]))) {
				JMensajesProperties jm = new JMensajesProperties("PAR021");
				jm.muestraMensaje();
				return false;
			}

			String tot = cuenta[0] + '-' + cuenta[1] + '-' + cuenta[2] + '-'
			+ cuenta[3];

			super.setText(tot);

			// Sólo se notifica al motor cuando el campo está vacío o completo
			if ((s.length() == 0) || (s.length() == 4 && pos < 2)
			|| (s.length() == 2 && pos == 2)
			|| (s.length() == 10 && pos == 3)) {
				// The engine receives the Total name and the whole hyphenated text, such as
				// "2100-0418-45-0200051332".
				FrameApp.getInstanciaApp().getMotorReglas().partidaModificada(
				this.getName(), tot);
			}

			return true;
		}

		/** {@inheritDoc} */
		public void setText(final String text) {
			String s = text;

			if (s == null || s.length() == 0) {
				s = " - - - ";
			}

			s = s.replaceAll("--", "- -");

			if (s.startsWith("-")) {
				s = " " + s;
			}

			if (s.endsWith("-")) {
				s = s + " ";
			}

			String[] cuenta = s.split("-");

			// Text that does not split into exactly four parts is logged and leaves Total and the
			// parts unchanged; null or empty text becomes four blank parts.
			if (cuenta.length != 4) {
				AEATLogger.getLogger().fatal("Formato de cuenta erroneo");
			} else {
				super.setText(s);
				// With nodesdetotal false the part setters skip Total.setText(String, int), so
				// Total is not rewritten, checked or sent to the engine once per part.
				nodesdetotal = false;
				entidad.setText(cuenta[0]);
				sucursal.setText(cuenta[1]);
				digitosControl.setText(cuenta[2]);
				numeroCuenta.setText(cuenta[3]);
				nodesdetotal = true;
			}
		}
	}

	/**
	 * Devuelve el objeto donde está el nombre y la cuenta completa.
	 * 
	 * @return El control con el nombre y el número de cuenta.
	 */
	public JTextField getCCC() {
		// The hidden Total holds the joined account and carries the control's name; callers read
		// and set the whole account through it.
		return total;
	}

	/**
	 * Establece el tamaño y la posición.
	 * 
	 * @param r
	 *            Locación y tamaño
	 */
	public void setBounds(final Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Establece el tamaño.
	 * 
	 * @param d
	 *            Tamaño
	 */
	public void setSize(final Dimension d) {
		setSize(d.width, d.height);
	}

	/**
	 * Establece el tamaño y la localización.
	 * 
	 * @param x
	 *            Coordenada x esquina superior izquierda
	 * @param y
	 *            Coordenada y esquina superior izquierda
	 * @param w
	 *            Anchura del control
	 * @param h
	 *            Altura del control
	 */
	public void setBounds(final int x, final int y, final int w, final int h) {
		super.setBounds(x, y, w, h);

		// After ocultarTexto the label widths are recomputed on every resize, with height kept at
		// zero.
		if (bOculto) {
			redibujaOculto();
		}
	}

	/**
	 * Establece el nuevo tamaño.
	 * 
	 * @param w
	 *            Anchura del control
	 * @param h
	 *            Altura del control
	 */
	public void setSize(final int w, final int h) {
		super.setSize(w, h);

		if (bOculto) {
			redibujaOculto();
		}
	}

	/**
	 * Habilita o no el control para la edición de la cuenta.
	 * 
	 * @param enabled
	 *            Si vale false se deshabilita.
	 */
	public void setEnabled(final boolean enabled) {
		entidad.setEditable(enabled);
		sucursal.setEditable(enabled);
		digitosControl.setEditable(enabled);
		numeroCuenta.setEditable(enabled);
	}

	/**
	 * Realiza las peticiones para construir el control.
	 */
	private void initControl() {
		setLayout(null);

		// Enter moves focus to the next component, as Tab does.
		final KeyAdapter ka = new KeyAdapter() {
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == (KeyEvent.VK_ENTER)) {
					((Component) e.getSource()).transferFocus();
				}
			}
		};

		// Once the labels are hidden, a font change on entidad recomputes their widths.
		entidad.addPropertyChangeListener("font", new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {

				if (bOculto) {
					redibujaOculto();
				}
			}
		});

		// A part left with some but not all of its digits is rejected on leaving: PAR021 is shown,
		// the text cleared and focus returned. The required length is the column count, so empty
		// or full parts pass.
		final FocusAdapter fa = new FocusAdapter() {
			public void focusLost(final FocusEvent fe) {
				JTextField jtf = (JTextField) fe.getSource();

				int iTexto = jtf.getText().length();
				int iMax = jtf.getColumns();

				if (iTexto > 0 && iTexto < iMax) {
					JMensajesProperties jm;
					jm = new JMensajesProperties("PAR021");
					jm.muestraMensaje();
					jtf.setText("");
					jtf.requestFocusInWindow();
				}
			}
		};

		jTPCuenta.setText("Nº de cuenta");
		jTPCuenta.setEditable(false);
		jTPCuenta.setFocusable(false);
		jTPDC.setText("DC");
		jTPDC.setEditable(false);
		jTPDC.setFocusable(false);
		jTPEntidad.setText("Entidad");
		jTPEntidad.setEditable(false);
		jTPEntidad.setFocusable(false);
		jTPSucursal.setText("Sucursal");
		jTPSucursal.setEditable(false);
		jTPSucursal.setFocusable(false);

		// Slots 0 to 3 must match the index each part's setText override sends to Total.
		entidad.setDocument(new Digitos(4, 0));
		sucursal.setDocument(new Digitos(4, 1));
		digitosControl.setDocument(new Digitos(2, 2));
		numeroCuenta.setDocument(new Digitos(10, 3));

		// The column counts are the required lengths in the focus listener, so they must equal the
		// Digitos limits.
		entidad.setColumns(4);
		sucursal.setColumns(4);
		digitosControl.setColumns(2);
		numeroCuenta.setColumns(10);

		// Tratamiento de teclas
		entidad.addKeyListener(ka);
		sucursal.addKeyListener(ka);
		digitosControl.addKeyListener(ka);
		numeroCuenta.addKeyListener(ka);

		// Tratamiento del foco
		entidad.addFocusListener(fa);
		sucursal.addFocusListener(fa);
		digitosControl.addFocusListener(fa);
		numeroCuenta.addFocusListener(fa);

		GridBagConstraints gbc;

		setLayout(new GridBagLayout());

		// Fields go in row 1 and labels in row 0 at the same gridx, so each label sits above its
		// field.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(entidad, gbc);
		gbc.gridx = 1;
		this.add(sucursal, gbc);
		gbc.gridx = 2;
		this.add(digitosControl, gbc);
		gbc.gridx = 3;
		this.add(numeroCuenta, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		this.add(jTPEntidad, gbc);
		gbc.gridx = 1;
		this.add(jTPSucursal, gbc);
		gbc.gridx = 2;
		this.add(jTPDC, gbc);
		gbc.gridx = 3;
		this.add(jTPCuenta, gbc);

		entidad.setHorizontalAlignment(JTextField.CENTER);
		sucursal.setHorizontalAlignment(JTextField.CENTER);
		digitosControl.setHorizontalAlignment(JTextField.CENTER);
		numeroCuenta.setHorizontalAlignment(JTextField.CENTER);

	} // initControl

	/** Recalcula el ancho de los textos ocultos manteniendo su altura a cero. */
	private void redibujaOculto() {
		// A fresh pane measures the text, because a pane whose preferred size was set reports that
		// fixed size instead of its text width.
		JTextPane jtp = new JTextPane();

		jtp.setText(jTPEntidad.getText());
		jTPEntidad.setPreferredSize(new Dimension(
		jtp.getPreferredSize().width, 0));

		jtp = new JTextPane();
		jtp.setText(jTPSucursal.getText());
		jTPSucursal.setPreferredSize(new Dimension(jtp.getPreferredSize().width,
		0));

		jtp = new JTextPane();
		jtp.setText(jTPDC.getText());
		jTPDC.setPreferredSize(new Dimension(jtp.getPreferredSize().width, 0));

		jtp = new JTextPane();
		jtp.setText(jTPCuenta.getText());
		jTPCuenta
		.setPreferredSize(new Dimension(jtp.getPreferredSize().width,
		0));
	}

	/**
	 * Comprueba los dígitos de control de la cuenta formada por los cuatro
	 * campos. Devuelve true si ALGUNO de los campos está vacio, ya que este
	 * control se usa para evitar errores de D.C, únicamente
	 * 
	 * @param entidad
	 *            identificador de la entida bancaria.
	 * @param oficina
	 *            identificador de la ofina.
	 * @param dc
	 *            digito de control.
	 * @param cuenta
	 *            identificador de la cuenta.
	 * @return si algún campo esta vacio o bien si son correctos los dos
	 *         digitos de control.
	 */
	private static boolean valCntaPCampos(final String entidad,
	final String oficina, final String dc, final String cuenta) {

		String sCuenta = "";

		// Devuelve true si ALGUNO de los campos está vacio, ya que este control
		// se usa para evitar errores de D.C, únicamente..
		if (entidad.trim().length() == 0 || oficina.trim().length() == 0
		|| dc.trim().length() == 0 || cuenta.trim().length() == 0)
			return true;

		sCuenta = entidad + oficina + dc + cuenta;

		// Turning zeros into spaces and trimming leaves nothing only when every digit is 0, as
		// with twenty zeros; such an account is rejected before ValidaNif is asked.
		if (sCuenta.replace('0', ' ').trim().length() == 0) {
			return false; // Cuenta con todo a cero: no es válida
		}

		if (new ValidaNif().controlaCuenta(sCuenta) == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Devuelve el valor del Control de una cuenta de 20 dígitos. Devuelve 1 si
	 * el primer dígito de control (entidad y sucursal) no es correcto, 2 si
	 * no lo es el segundo (número de cuenta) o si el número de cuenta es todo
	 * ceros, y 0 si está todo bien.
	 * 
	 * @param cad
	 *            cuenta completa.
	 * @return error
	 */
	private static int controlaCuenta(final String cad) {

		if (cad.equals("00000000000000000000")) {
			return 2;
		}

		if (cad.endsWith("0000000000")) {
			return 2;
		}

		int peso[] = { 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};

		long sum = 0;
		long mod = 0;

		char[] datos = cad.toCharArray();

		try {
			// Primer dígito de control: entidad y sucursal
			for (int i = 7, j = 0; i >= 0; i--, j++) {
				sum += (datos[i] - '0') * peso[j];
			}

			mod = Math.abs((sum % 11) - 11);
			if (mod == 10) {
				mod = 1;
			}

			if (mod == 11) {
				mod = 0;
			}

			if (mod != (datos[8] - '0')) {
				return 1;
			}

			sum = 0;

			// Segundo dígito de control: número de cuenta
			for (int i = 19, j = 0; i >= 10; i--, j++) {
				sum += (datos[i] - '0') * peso[j];
			}

			mod = Math.abs((sum % 11) - 11);
			if (mod == 10) {
				mod = 1;
			}

			if (mod == 11) {
				mod = 0;
			}

			if (mod != (datos[9] - '0')) {
				return 2;
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			AEATLogger.getLogger().fatal("Fuera de los límites del Array");
			return 0;
		}

		return 0;
	}

	/**
	 * Establece nombre del control.
	 * 
	 * @param name
	 *            Nombre del control
	 */
	public void setName(final String name) {
		super.setName(name);
		// Total needs the same name because it is the key sent to the rules engine.
		total.setName(name);
	}

	public static void main(final String[] args) {
		JDialog jd = new JDialog((Frame) null, true);
		AEATControlCuenta aeat = new AEATControlCuenta();
		aeat.setSize(100, 30);
		jd.getContentPane().add(aeat);
		jd.setSize(400, 100);
		jd.setLocation(300, 300);
		jd.setVisible(true);
		// setVisible blocks until the modal dialog closes; the process then exits with status 3.
		System.exit(3);
	}

	/**
	 * Oculta los textos (Entidad/sucursal/D.C/numero de cuenta). Esta
	 * propiedad no es reversible.
	 */
	public void ocultarTexto() {
		// Height 0 hides the label text while its width keeps the column as wide as before.
		// bOculto makes later resizes and font changes repeat this; nothing clears it.
		bOculto = true;
		int ancho = jTPCuenta.getPreferredSize().width;
		jTPCuenta.setPreferredSize(new Dimension(ancho, 0));

		ancho = jTPDC.getPreferredSize().width;
		jTPDC.setPreferredSize(new Dimension(ancho, 0));

		ancho = jTPEntidad.getPreferredSize().width;
		jTPEntidad.setPreferredSize(new Dimension(ancho, 0));

		ancho = jTPSucursal.getPreferredSize().width;
		jTPSucursal.setPreferredSize(new Dimension(ancho, 0));
	}

	/**
	 * Establece el foco en el CCC.
	 * 
	 * @see java.awt.Component#requestFocus()
	 */
	public void requestFocus() {
		// Focus goes to the first part, entidad.
		if (entidad.isEnabled()) {
			entidad.requestFocus();
		}
	}

	/**
	 * Establece el foco en el CCC de forma global al frame.
	 * 
	 * @see java.awt.Component#requestFocusInWindow()
	 */
	public boolean requestFocusInWindow() {
		if (entidad.isEnabled()) {
			return entidad.requestFocusInWindow();
		} else {
			return false;
		}
	}

}
