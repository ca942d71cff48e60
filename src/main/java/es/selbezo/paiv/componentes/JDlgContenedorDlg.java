package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Utilidades.FreezerMotor;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;
import es.selbezo.paiv.ie11.gui.dialogos.JDyaexiste;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

public class JDlgContenedorDlg extends JDialogo implements AEATcontenedores, Lanzable {

	private JScrollPane scrollPane = null;
	private JPanel panelScroll = null;

	public static int bTNCANCELAR = 0;
	public static int bTNACEPTAR = 1;
	
	/**
	 * Starts as cancel, and closing with the X does not change it, so a dialog closed that way
	 * reports cancel unless Aceptar was pressed earlier.
	 */
	private int ultimoBotonPulsado = bTNCANCELAR;
	
	private static String sSufijo;

	static final long serialVersionUID = 0;

	private static Frame frameaplic;

	private static Color colorDialogo;

	/**
	 * Static, so a close on one container is visible to every other instance until it is cleared.
	 */
	private static boolean sePulsoAspaDeCerrar = false;

	public static void setsePulsoAspaDeCerrar(boolean cierre) {
		sePulsoAspaDeCerrar = cierre;
	}

	public static boolean getsePulsoAspaDeCerrar() {
		return sePulsoAspaDeCerrar;
	}

	FreezerMotor congelador = null;

	private String titulo = "";

	private String modalidad = "";

	/*
	 * Resultado de la calculadora pendiente de copiar en el componente que tenía
	 * el foco anterior
	 */
	private String res = null;

	private JDialogo panelDLG;

	private AEATlistaComponentes mlComponentes = new AEATListaConMotor();
	private JTituloPag jPTituloPag;
	private JScrollPane caja;
	private JLabel jLBlabelAncla;
	// panel de botones
	private AEATBotones jPbotones;
	public static JButton jBBoton1;
	public static JButton jBBoton2;

	/*
	 * Ayuda online del diálogo actual, usada por el botón AOL al abrir
	 * JDlgMostrarAyudaOnLine
	 */
	private Ao aoActual;

	public static void setsSufijo(String sSufijoNuevo) {
		sSufijo = sSufijoNuevo;
	}

	/**
	 * @return sSufijo
	 */
	public static String getsSufijo() {
		return sSufijo;
	}

	/**
	 * Reemplazo de constructor por defecto.
	 */
	public JDlgContenedorDlg() {
		super(frameaplic, true);
	}

	public JDlgContenedorDlg(java.awt.Frame fr, boolean b) {
		super(fr, b);
	}

	public void initComponents() {

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				// Cierre desde aspa. Usuario ha pulsado la X
				sePulsoAspaDeCerrar = true;
				super.windowClosing(evt);
			}

			/*
			 * Si se cerró desde el aspa, se valida la cancelación del diálogo y se
			 * restauran los valores iniciales.
			 */
			public void windowDeactivated(
					java.awt.event.WindowEvent e) {
				
				// The flag is static and shared by every container. It is cleared before
				// validating so the cancel runs only once per click on the X.
				if (sePulsoAspaDeCerrar) {
					sePulsoAspaDeCerrar = false;
					if (panelDLG.accionCancelarValidando()) {
						restaurarValoresIniciales();
					}
				}

				super.windowDeactivated(e);
			}

			public void windowClosed(java.awt.event.WindowEvent e) {
				// This is safe to call more than once: after the first restore the freezer is null
				// and later calls do nothing.
				restaurarValoresIniciales();

				super.windowClosed(e);
			}

		});

		getContentPane().setLayout(new java.awt.BorderLayout());

		// These dialogs show their title without the modality text.
		if (panelDLG.getName().equalsIgnoreCase("@JDlgDescendientesConRentas")
				|| panelDLG.getName().equalsIgnoreCase("@JDlgDescendientes")
				|| panelDLG.getName().equalsIgnoreCase("@JDlgAscendientes")
				|| panelDLG.getName().equalsIgnoreCase("JDialogExpImp")
				|| panelDLG.getName().equalsIgnoreCase("@JDlgAcercade")
				|| panelDLG.getName().equalsIgnoreCase("JDlgSelIndividual")
				|| panelDLG.getName().equalsIgnoreCase("@JDlgFinImprRenta")
				|| panelDLG.getName().equalsIgnoreCase("JDyaexiste"))
			this.modalidad = "";

		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();

		jPTituloPag = new JTituloPag(this.titulo, this.modalidad);
		jPTituloPag.setName("titulopag");

		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridheight = 1;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the title spans the whole row.
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.left = 25;
		gridBagConstraints.insets.right = 25;
		gridBagConstraints.insets.top = 5;

		getPanelScroll().add(jPTituloPag, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();

		caja = new JScrollPane();
		caja.setViewportView(panelDLG.getContentPane());
		// Se ajusta el tamaño del contenedor al tamaño del dialogo interior.
		int ancho = panelDLG.getContentPane().getWidth() + 100;
		int alto = panelDLG.getContentPane().getHeight() + 100;
		
		// En la ventana JDyaexiste el tamaño se fija a mano.
		if ((Object) panelDLG instanceof JDyaexiste) {
			ancho = 485;
			alto = 425;
		}
		
		caja.setSize(new Dimension(ancho, alto));
		caja.setPreferredSize(new Dimension(ancho, alto));
		caja.setMinimumSize(new Dimension(ancho, alto));
		caja.setBorder(new LineBorder(Color.BLACK));
		caja.setName("caja");

		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.left = 25;
		gridBagConstraints.insets.right = 25;
		gridBagConstraints.insets.top = 0;

		getPanelScroll().add(caja, gridBagConstraints);

		// ------------etiqueta ancla--------------------
		gridBagConstraints = new java.awt.GridBagConstraints();

		jLBlabelAncla = new JLabel(" ");
		jLBlabelAncla.setName("labelAncla");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridx = 0;
		// Row 100 keeps this label below every other row (0, 1, 3). Its weighty of 1.0 takes the
		// spare height so the other rows stay at the top, and it is not focusable so focus passes
		// over it.
		gridBagConstraints.gridy = 100;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.right = 0;
		gridBagConstraints.insets.top = 10;

		getPanelScroll().add(jLBlabelAncla, gridBagConstraints);

		// botonera genérica de Aceptar, Cancelar, Ayuda, Ao y MasInfo
		gridBagConstraints = new GridBagConstraints();
		// Generamos la botonera
		jPbotones = new AEATBotones("botones", true, true, true, true, false, true,
				30);
		jPbotones.setBackground(Constantes.getColorDlgBk());

		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.left = 25;
		gridBagConstraints.insets.right = 25;
		gridBagConstraints.insets.top = 10;

		getPanelScroll().add(jPbotones, gridBagConstraints);

		jPbotones.getJbAceptar().setText(this.panelDLG.textoAceptar);
		jPbotones.getJbAceptar().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ultimoBotonPulsado = bTNACEPTAR;
				accionAceptarDelContenedor();
			}
		});

		jPbotones.getJbCancelar().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ultimoBotonPulsado = bTNCANCELAR;
				if (panelDLG.accionCancelarValidando()) {
					// Primero se restauran los valores y después se cancela.
					restaurarValoresIniciales();
					panelDLG.accionCancelar();
					setVisible(false);
				}
			}
		});

		getContentPane().add(getScrollPane());

		// Se conecta la ayuda al botón de ayuda de la botonera
		if ("".equals(getsHTMAyuda()) || getsHTMAyuda() == null)
			setsHTMAyuda("manejodelprograma");
		FrameApp.getHb().enableHelpOnButton(jPbotones.getJbAyuda(), getsHTMAyuda(), FrameApp.getHs(),
				"javax.help.MainWindow", FrameApp.dameNombreAyuda());

		jPbotones.getJbCalculadora().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panelDLG.accionCalculadora();
				AEATCalc cal = new AEATCalc(JDlgContenedorDlg.this);

				if (FrameApp.getListaDeclaraciones().getDeclaracionAbierta() == null) {
					cal.getCopiar().setEnabled(false);
					cal.setVisible(true);
				} else {
					Component jtc = UltimoFoco.focoAntes();
					String sTipoDato;
					String nombre = "";
					RegEntrada ent;
					sTipoDato = "";
					ent = null;
					if (jtc != null) {
						nombre = jtc.getName();
					}

					// En caso de que se pulse el botón desde una dialogoFlotante en donde aparecen
					// campos JFormattedTextField o si se cambia el boton OK por Cancelar
					// se puede dar que jtc salga nulo
					if (jtc != null && (jtc.getClass().isAssignableFrom(JTextField.class) || jtc.getClass().isAssignableFrom(JTextArea.class)
							|| jtc.getClass().isAssignableFrom(JTextPane.class))) {
						try {
							ent = FrameApp.getInstanciaApp().getMotorReglas().obtenerCaracteristicasPartida(nombre);
						} catch (NullPointerException e1) {
							// En la ventana de datos generales que se puede lanzar
							// cuando no existen declaraciones, se puede arrancar
							// la calculadora pero no funciona con el foco.
						}
						// With no rule entry the type is empty, so none of the types below match
						// and copying stays disabled.
						sTipoDato = ent != null ? ent.getTipoDato() : "";
						if (sTipoDato.equalsIgnoreCase("Entero") || sTipoDato.equalsIgnoreCase("Doble")
								|| sTipoDato.equalsIgnoreCase("BigDecimal") || sTipoDato.equalsIgnoreCase("CadNum")
								|| sTipoDato.equalsIgnoreCase("CadNum2") || sTipoDato.equalsIgnoreCase("Cadena")) {
							// Copying is allowed only for these data types and only when the field
							// has no associated window.
							if (ent.getLanzaVentana().equals(""))
								cal.getCopiar().setEnabled(true);
							else
								cal.getCopiar().setEnabled(false);
						} else
							cal.getCopiar().setEnabled(false);

						if (!jtc.isEnabled())
							cal.getCopiar().setEnabled(false);
					} else
						cal.getCopiar().setEnabled(false);

					cal.setVisible(true);
					// A null result means nothing is copied; focus goes back to the previous
					// component and no listener is added.
					res = cal.resultado();
					if (res == null) {
						if (jtc != null) jtc.requestFocusInWindow();
						return;
					}

					// Redondeado.
					if (sTipoDato.equalsIgnoreCase("Entero"))
						res = redondearInt(res);
					else
						res = redondear(res);

					// con este addFocusListener se copia el resultado de la calculadora
					// en el componente al recuperar el foco
					jtc.addFocusListener(new FocusAdapter() {
						// Runs once. It writes the pending result when the component gets focus
						// back after the calculator closes, then removes itself so later focus
						// changes leave the text alone.
						public void focusGained(FocusEvent e) {
							JTextComponent jtc = (JTextComponent) e.getSource();
							jtc.setText(res);
							res = null;

							jtc.removeFocusListener(this);
						}
					});

					// The focus request is queued so it runs after the current event, which
					// triggers the listener above and copies the result.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							((JTextComponent) jtc).requestFocusInWindow();
						}
					});

				}
			}
		});

		jPbotones.setBresto(this.panelDLG.isVisibleOtroboton());
		jPbotones.getJbResto().setText(this.panelDLG.textoBoton5);
		jPbotones.getJbResto().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panelDLG.accionConsulta();
			}
		});

		// Resto de configuraciones de los botones
		jPbotones.getJbAoL().setText(FrameApp.getMessages().getString("boton.ayudaonline"));
		jPbotones.getJbAoL().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				JDialog dialogoAol = new JDlgMostrarAyudaOnLine(JDlgContenedorDlg.this, getAoActual());

				dialogoAol.pack();
				dialogoAol.setModal(true);
				// Centering uses a size 20 px wider and 50 px taller than the dialog, which moves
				// it 10 px left and 25 px up, e.g. 400x300 on 1920x1080 is placed at (750, 365).
				int ancho = dialogoAol.getWidth() + 20;
				int alto = dialogoAol.getHeight() + 50;
				Dimension pantalla = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
				dialogoAol.setLocation((pantalla.width - ancho) / 2, (pantalla.height - alto) / 2);
				dialogoAol.setVisible(true);

			}
		});

		// Se hace visible cada botón según lo indique el diálogo interior
		jPbotones.getJbCancelar().setVisible(this.panelDLG.isVisibleCancelar());
		jPbotones.getJbCalculadora().setVisible(this.panelDLG.isVisibleCalculadora());
		jPbotones.getJbAyuda().setVisible(this.panelDLG.isVisibleAyuda());
		jPbotones.getJbResto().setVisible(this.panelDLG.isVisibleOtroboton());
		jPbotones.getJbAoL().setVisible(this.panelDLG.isVisibleAol());

		// color de fondo de los componentes
		AEATHerramientas.ponColorBkGround(this.getContentPane(), Constantes.getColorBK(), Constantes.getColorBkOscuro());
		getPanelScroll().setBackground(Constantes.getColorDlgBk());

		// These static fields hold the buttons of whichever container was initialised last.
		jBBoton1 = jPbotones.getJbAceptar();
		jBBoton2 = jPbotones.getJbCancelar();

		constructor();
		// This overrides the background set a few lines above, and the last setting wins.
		getPanelScroll().setBackground(Constantes.getColorBK());

	}

	public void ponTopicString(String topic) {
		if (topic != null)
			this.setsHTMAyuda(topic);
	}

	/*
	 * Acción del botón Aceptar: si el diálogo acepta, se descarta lo congelado y
	 * se oculta el contenedor.
	 */
	private void dlgAceptar() {
		try {
			// Buttons are disabled while the inner dialog validates and enabled again only if it
			// rejects. If it throws, the error is logged and they stay disabled.
			jPbotones.activarBotones(false);
			if (panelDLG.accionAceptar()) {
				// Accepting keeps the current values. cancelfreeze drops the snapshot, whereas
				// restaurarValoresIniciales would bring the old values back.
				if (congelador != null && congelador.isFreezed()) {
					// Se descongelan los valores, para que no quede nada congelado en memoria
					congelador.cancelfreeze();
					congelador.liberaMemoria();
					congelador = null;
				}
				setVisible(false);
			} else {
				jPbotones.activarBotones(true);
			}
		} catch (Exception ex) {
			AEATLogger.getLogger().fatal("Accion aceptar del dialogo: ", ex);
		}
	}

	/*
	 * Ejecuta dlgAceptar() en el hilo de eventos, esperando a que termine si se
	 * llama desde otro hilo.
	 */
	public void accionAceptarDelContenedor() {

		// invokeAndWait cannot be called from the event thread itself, so on that thread the
		// action runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			dlgAceptar();
		} else {
			try {
				javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
					public void run() { // invocar una tarea en el hilo de eventos
						dlgAceptar();
					}
				});
			} catch (InterruptedException e) {
				// Hilo interrumpido.
				AEATLogger.getLogger().fatal(new StringBuilder().append("Acción aceptar hilo interrumpido: ").append(e).toString());
			} catch (InvocationTargetException e) {
				// Error al invocar al hilo
				AEATLogger.getLogger().fatal(new StringBuilder().append("Acción aceptar invocar hilo: ").append(e).toString());
			}
		}
	}

	public void constructor() {
		colorDialogo = Constantes.getColorDlgBk();

		setBackground(colorDialogo);
	}

	protected Ao getAoActual() {
		return aoActual;
	}

	protected void setAoActual(Ao aoActual) {
		this.aoActual = aoActual;
	}

	public JDialogo getPanelDLG() {
		return panelDLG;
	}

	public void setPanelDLG(JDialogo panel) {

		this.panelDLG = (JDialogo) panel;
		// Se busca la ayuda online asociada al diálogo
		String nomdlg = panelDLG.getName().toUpperCase();
		String nomDlg2AOL = panelDLG.getClass().getSimpleName().toUpperCase();
		// For dialogs whose name contains JDLGMIRA, any previous freeze is rolled back here and
		// the close button does nothing.
		if (nomdlg.indexOf("JDLGMIRA") != (-1)) {
			if (panelDLG.accionCancelarValidando()) {
				restaurarValoresIniciales();
			}
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		}
		// Se busca por el nombre del diálogo o por el nombre de su clase

		boolean verAOL = false;

		if (FrameApp.getInstanciaApp().getAyudaOnLine() != null) {
			// Matching is case-insensitive, by component name or by simple class name, and the
			// first match wins. With no match the AoL button stays hidden.
			for (Ao miAo : FrameApp.getInstanciaApp().getAyudaOnLine()) {
				if (miAo.getNombreVentana() != null) {
					String nom = miAo.getNombreVentana().toUpperCase();

					if (nomdlg.equals(nom) || nomDlg2AOL.equals(nom)) {
						verAOL = true;
						// Es el AoActual
						this.setAoActual(miAo);
						break;
					}
				}
			}
		}
		this.panelDLG.setVisibleAol(verAOL);

		// The inner dialog is never shown itself. Its content pane is shown inside the "caja"
		// scroll pane.
		panelDLG.setVisible(false);

		// Se añaden los controladores de documento y los listeners
		AEATmotorCtrlDocument.annadirDocument(this.panelDLG.getContentPane());
		AEATmotorListener.annadirListeners(this.panelDLG.getContentPane());

		mlComponentes.contenedor(this.panelDLG.getContentPane());

		// Components are loaded before the freeze, so cancelling returns to the state just after
		// loading.
		this.cargar();

		try {
			this.dameValoresIniciales();
		} catch (Exception e) {
			AEATLogger.getLogger().info("----------Error controlado si estamos utilizando HerramientasXML:-------", e);
		}

	}

	/**
	 * Congela los valores actuales del motor de reglas para poder volver a ellos
	 * si se cancela el diálogo.
	 */
	public void dameValoresIniciales() {
		// Without a rules engine nothing is frozen, and cancel has nothing to restore.
		if (FrameApp.getInstanciaApp().getMotorReglas() != null) {
			// Crear el congelador que guarda los valores de la declaración
			if (congelador == null) {
				congelador = new FreezerMotor(FrameApp.getInstanciaApp().getMotorReglas());
			}

			congelador.freezeCompleto();
		}
	}

	/*
	 * Restaura los valores congelados y libera el congelador.
	 */
	public void restaurarValoresIniciales() {
		// Values are restored only from an active freeze. The freezer is then released and set to
		// null, so a second call is a no-op.
		if (congelador != null && congelador.isFreezed()) {
			congelador.unfreeze();
			congelador.liberaMemoria();
			congelador = null;
		}
	}

	public void situar() {
		// Packing, placing and showing are queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				funcionsituar();
			}
		});

	}

	public void funcionsituar() {
		// Se empaqueta, se centra en pantalla y se muestra.
		this.pack();
		// Same offsets as the online help dialog: the window sits 10 px left and 25 px above true
		// center.
		int ancho = this.getWidth() + 20;
		int alto = this.getHeight() + 50;
		Dimension pantalla = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((pantalla.width - ancho) / 2, (pantalla.height - alto) / 2);
		this.setVisible(true);

	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Este método también se podría llamar "colocarFoco"
	 */
	public void setInitialFocus() {
		this.cargar();
	}

	/**
	 * Carga los componentes del contenedor y del diálogo interior.
	 */
	public boolean cargar() {
		// The return value reflects only the container's list; the inner dialog's own cargar
		// result is ignored.
		boolean bRet = true;
		bRet = mlComponentes.cargar();
		((AEATcontenedores) this.getPanelDLG()).cargar();
		this.tieneContenido();
		return bRet;
	}

	public String raiz() {
		String ret = mlComponentes.raiz();
		return ret;
	}

	public boolean getError() {
		return mlComponentes.getError();
	}

	public boolean tieneContenido() {
		return mlComponentes.tieneContenido();
	}

	public String devolucion() {
		return null;
	}

	public void setParametro(String nombreParametro, Object valor) {
		
	}

	 public String getModalidad() {
		 return modalidad;
	 }
	
	 public void setModalidad(String modalidad) {
		 this.modalidad = modalidad;
	 }

	/**
	 * @param: String sDato Contiene el dato a redondear
	 * @return String Devuelve sDato formateado convenientemente
	 * 
	 * @description Devuelve el dato redondeado a dos decimales (HALF_UP) con coma
	 *              decimal.
	 */
	public static String redondear(String sDato) {
		try {
			BigDecimal bg = new BigDecimal(sDato);
			// Input must use a dot as the decimal separator: "1234.567" gives "1234,57", while
			// "12,5" fails to parse and gives "0". Any parse error returns "0" without decimals.
			return bg.setScale(2, RoundingMode.HALF_UP).toString().replace('.', ',');
		} catch (Exception e) {
			AEATLogger.getLogger()
					.error(new StringBuilder().append("Modulos").append(Constantes.getEjercicioString()).append(".redondear -- ")
							.append(sDato).append("-- error ").append(e.getMessage()).toString());
			return "0";
		}
	}

	/**
	 * @param: String sDato Contiene el dato a redondear
	 * @return String Devuelve sDato formateado convenientemente
	 * 
	 * @description Devuelve el dato redondeado a entero (HALF_UP).
	 */
	public static String redondearInt(String sDato) {
		try {
			BigDecimal bg = new BigDecimal(sDato);
			// HALF_UP rounds halves away from zero: "2.5" gives "3" and "-2.5" gives "-3". With
			// scale 0 there is no dot to replace.
			return bg.setScale(0, RoundingMode.HALF_UP).toString().replace('.', ',');
		} catch (Exception e) {
			AEATLogger.getLogger()
					.error(new StringBuilder().append("Modulos").append(Constantes.getEjercicioString()).append(".redondear -- ")
							.append(sDato).append("-- error ").append(e.getMessage()).toString());
			return "0";
		}
	}

	private void setUltimoBotonPulsado(int ultimoBotonPulsado) {
		this.ultimoBotonPulsado = ultimoBotonPulsado;		
	}

	public int getUltimoBotonPulsado() {
		return ultimoBotonPulsado;
	}
	
	private javax.swing.JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new javax.swing.JScrollPane();
			scrollPane.setViewportView(getPanelScroll());
		}
		return scrollPane;
	}

	/**
	 * This method initializes panelScroll
	 * 
	 */
	private JPanel getPanelScroll() {
		if (panelScroll == null) {
			panelScroll = new JPanel();
			panelScroll.setLayout(new GridBagLayout());
		}
		return panelScroll;
	}

}
