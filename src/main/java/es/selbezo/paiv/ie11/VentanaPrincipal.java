/*
 * Builds the main window around one shared rules engine. It has menus to create, open, save and
 * reopen saved declarations, one button and one menu item per form page, and import and export of
 * the open declaration. Declaration actions and imports go through the ListaDeclaraciones held by
 * FrameApp and then call actualizar. actualizar refreshes the title, the label, the enabled state
 * of the conDeclaracion controls and the recent menu. Import and export run in a SwingWorker
 * behind a modal progress dialog. Imports freeze the engine first, unfreezing it on failure and
 * cancelling the freeze on success.
 */
package es.selbezo.paiv.ie11;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.IProgressListener;
import com.selbezo.Utilidades.FreezerMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;
import es.selbezo.paiv.aplicacion.ITextosIdioma;
import es.selbezo.paiv.aplicacion.ListaDeclaraciones;
import es.selbezo.paiv.componentes.AEATHerramientas;
import es.selbezo.paiv.componentes.AEATLogger;
import es.selbezo.paiv.componentes.JDialogo;
import es.selbezo.paiv.componentes.JMensajesProperties;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgDatosGenerales;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgLiquidacion;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgProrratas;
import es.selbezo.paiv.ie11.gui.dialogos.JDyaexiste;
import es.selbezo.paiv.ie11.modelo.FicherosModelo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Ventana principal del programa: menú de declaraciones (nueva, abrir, guardar, recientes), los
 * apartados del formulario, cada uno en una página que se abre en un JDlgContenedorDlg, y la
 * importación y exportación de la declaración abierta.
 */
public class VentanaPrincipal extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Declarations are read into and written from this engine, which is also shared by every page
	 * and every import or export job.
	 */
	private final IMotorGestionFicheros motor;
	/**
	 * This field is declared before the menus because field initialisers run in order, and the
	 * next lines already read texts from it.
	 */
	private final ITextosIdioma textos = FrameApp.getMessages();
	private final JMenu jMRecientes = new JMenu(textos.getString("menu.recientes"));
	private final JMenu jMApartados = new JMenu(textos.getString("menu.apartados"));
	/**
	 * A single column of page buttons with 8-pixel gaps, which grows a row with each button that
	 * pagina adds.
	 */
	private final JPanel jPApartados = new JPanel(new GridLayout(0, 1, 0, 8));
	private final JLabel jLDeclaracion = new JLabel();
	/** Botones y opciones que solo valen con una declaración abierta */
	private final List<AbstractButton> conDeclaracion = new ArrayList<AbstractButton>();

	public VentanaPrincipal(IMotorGestionFicheros motor) {
		this.motor = motor;
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JMenu jMDeclaracion = new JMenu(textos.getString("menu.declaracion"));
		opcion(jMDeclaracion, "nueva", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nuevaDeclaracion();
			}
		});
		opcion(jMDeclaracion, "abrir", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abrirDeclaracion();
			}
		});
		// Saving needs an open declaration, so this item joins conDeclaracion and actualizar
		// toggles it.
		conDeclaracion.add(opcion(jMDeclaracion, "guardar", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				guardarDeclaracion();
			}
		}));
		jMRecientes.setName("recientes");
		jMDeclaracion.add(jMRecientes);
		jMDeclaracion.addSeparator();
		opcion(jMDeclaracion, "salir", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		JMenu jMFicheros = new JMenu(textos.getString("menu.ficheros"));
		// Each import item passes its own key to importar, which uses it to pick the importer and
		// to build the dialog titles.
		for (final String clave : new String[] { "importarboe", "importarxml", "importarbd" })
			conDeclaracion.add(opcion(jMFicheros, clave, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					importar(clave);
				}
			}));
		conDeclaracion.add(opcion(jMFicheros, "exportarboe", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportar();
			}
		}));
		JMenu jMAyuda = new JMenu(textos.getString("menu.ayuda"));
		// This item gets no listener of its own; the help broker opens the help window when it is
		// clicked.
		FrameApp.getHb().enableHelpOnButton(opcion(jMAyuda, "manejodelprograma", null),
				textos.getString("manejodelprograma"), FrameApp.getHs(), "javax.help.MainWindow",
				FrameApp.dameNombreAyuda());
		JMenuBar barra = new JMenuBar();
		barra.add(jMDeclaracion);
		barra.add(jMApartados);
		barra.add(jMFicheros);
		barra.add(jMAyuda);
		setJMenuBar(barra);

		// Páginas del formulario, en orden
		pagina("pagina.datosgenerales", new Supplier<JDialogo>() {
			public JDialogo get() {
				return new JDlgDatosGenerales();
			}
		});
		pagina("pagina.prorratas", new Supplier<JDialogo>() {
			public JDialogo get() {
				return new JDlgProrratas();
			}
		});
		pagina("pagina.liquidacion", new Supplier<JDialogo>() {
			public JDialogo get() {
				return new JDlgLiquidacion();
			}
		});

		jLDeclaracion.setName("declaracion");
		jLDeclaracion.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		jPApartados.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));
		JPanel jPCentro = new JPanel(new BorderLayout());
		jPCentro.add(jPApartados, BorderLayout.NORTH);
		getContentPane().add(jLDeclaracion, BorderLayout.NORTH);
		getContentPane().add(jPCentro, BorderLayout.CENTER);
		// The panels already exist here, so the recursive pass reaches the page buttons. The
		// content pane is coloured separately because ponColorBkGround only visits children.
		AEATHerramientas.ponColorBkGround(getContentPane(), Constantes.getColorBK(), Constantes.getColorBkOscuro());
		getContentPane().setBackground(Constantes.getColorBK());
		// Runs after every page and menu control is registered in conDeclaracion, so with no
		// declaration open they all start disabled.
		actualizar();
		setSize(640, 420);
		AEATHerramientas.centrarVentana(this);
	}

	/**
	 * The item text comes from the key prefixed with "menu.", and the bare key becomes the
	 * component name. A null action leaves the item without a listener.
	 */
	private JMenuItem opcion(JMenu menu, String clave, ActionListener accion) {
		JMenuItem item = new JMenuItem(textos.getString("menu." + clave));
		item.setName(clave);
		if (accion != null)
			item.addActionListener(accion);
		menu.add(item);
		return item;
	}

	/**
	 * Añade una página del formulario al menú de apartados y a la ventana.
	 */
	private void pagina(String clave, final Supplier<JDialogo> creaPagina) {
		// Each click builds a fresh page from the supplier, so no page state survives between
		// openings. The menu item and the button share this one listener.
		final String titulo = textos.getString(clave);
		ActionListener abrir = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialogo pagina = creaPagina.get();
				pagina.setTitle(titulo);
				// visualizarDialogo disposes only its own container, so the page is disposed here.
				AEATHerramientas.visualizarDialogo(pagina, null);
				pagina.dispose();
			}
		};
		JMenuItem item = new JMenuItem(titulo);
		item.addActionListener(abrir);
		jMApartados.add(item);
		JButton boton = new JButton(titulo);
		boton.setName(clave);
		boton.addActionListener(abrir);
		jPApartados.add(boton);
		// Both controls go into conDeclaracion, so pages can be opened only while a declaration is
		// loaded.
		conDeclaracion.add(item);
		conDeclaracion.add(boton);
	}

	/**
	 * Pone en la ventana la declaración abierta y la lista de recientes.
	 */
	private void actualizar() {
		// Null means no declaration is open. That one value drives the title suffix, the label
		// text and the enabled state below.
		String abierta = FrameApp.getListaDeclaraciones().getDeclaracionAbierta();
		String titulo = Constantes.getImpuesto() + " " + Constantes.getEjercicioString() + " Modelo "
				+ Constantes.getModelo() + " v" + Constantes.getVersion();
		setTitle(abierta == null ? titulo : titulo + " - " + abierta);
		jLDeclaracion.setText(abierta == null ? textos.getString("declaracion.ninguna")
				: textos.getString("declaracion.abierta") + " " + abierta);
		for (AbstractButton b : conDeclaracion)
			b.setEnabled(abierta != null);
		// The recent menu is rebuilt from scratch. getRecientes drops names whose file is gone,
		// and the menu is disabled when none are left.
		jMRecientes.removeAll();
		for (final String nombre : FrameApp.getListaDeclaraciones().getRecientes()) {
			JMenuItem item = new JMenuItem(nombre);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Calls abrir directly, so a recent entry opens at once without the selection
					// dialog.
					abrir(nombre);
				}
			});
			jMRecientes.add(item);
		}
		jMRecientes.setEnabled(jMRecientes.getItemCount() > 0);
	}

	private void nuevaDeclaracion() {
		String nombre = JOptionPane.showInputDialog(this, textos.getString("declaracion.nombre"),
				textos.getString("menu.nueva"), JOptionPane.QUESTION_MESSAGE);
		// Null means the dialog was cancelled; a blank name is rejected by nombreValido after
		// trimming.
		if (nombre == null)
			return;
		nombre = nombre.trim();
		ListaDeclaraciones lista = FrameApp.getListaDeclaraciones();
		if (!ListaDeclaraciones.nombreValido(nombre)) {
			new JMensajesProperties("DECNOM").muestraMensaje();
			return;
		}
		// An existing name is overwritten only if the user picks SUSTITUIR. The limit check is
		// skipped then because overwriting adds no file.
		if (lista.existe(nombre)) {
			JDyaexiste dlg = new JDyaexiste();
			dlg.setParametro(JDyaexiste.NOMBRE, nombre);
			AEATHerramientas.visualizarDialogo(dlg, null);
			dlg.dispose();
			if (!JDyaexiste.SUSTITUIR.equals(dlg.devolucion()))
				return;
		} else if (lista.completa()) {
			new JMensajesProperties("DECMAX").muestraMensaje();
			return;
		}
		// actualizar runs even after an error, since nueva sets the open declaration before
		// guardar can fail.
		try {
			lista.nueva(motor, nombre);
		} catch (IOException e) {
			error(e);
		}
		actualizar();
	}

	private void abrirDeclaracion() {
		List<String> nombres = FrameApp.getListaDeclaraciones().getNombres();
		// With no saved declarations the chooser would have no first entry to preselect, so a
		// message is shown instead.
		if (nombres.isEmpty()) {
			new JMensajesProperties("DECNOH").muestraMensaje();
			return;
		}
		Object nombre = JOptionPane.showInputDialog(this, textos.getString("declaracion.elegir"),
				textos.getString("menu.abrir"), JOptionPane.QUESTION_MESSAGE, null, nombres.toArray(), nombres.get(0));
		if (nombre != null)
			abrir((String) nombre);
	}

	/**
	 * Shared by the open dialog and the recent menu; in both cases errors are reported and the
	 * window is refreshed.
	 */
	private void abrir(String nombre) {
		try {
			FrameApp.getListaDeclaraciones().abrir(motor, nombre);
		} catch (IOException e) {
			error(e);
		}
		actualizar();
	}

	private void guardarDeclaracion() {
		try {
			FrameApp.getListaDeclaraciones().guardar(motor);
		} catch (IOException e) {
			error(e);
		}
		actualizar();
	}

	/**
	 * Logs the full exception but shows the user only the generic DECERR message.
	 */
	private void error(IOException e) {
		AEATLogger.getLogger().error("Declaración", e);
		new JMensajesProperties("DECERR").muestraMensaje();
	}

	/**
	 * Importa en la declaración abierta un fichero BOE, un XML de la declaración o una base de datos
	 * (URL JDBC). Si se rechaza, la declaración queda como estaba.
	 */
	private void importar(final String clave) {
		final String origen;
		// For a database the source is a typed URL; otherwise it is the path of the chosen file.
		// In both cases null means cancelled.
		if (clave.equals("importarbd")) {
			origen = JOptionPane.showInputDialog(this, textos.getString("ficheros.url"),
					textos.getString("menu.importarbd"), JOptionPane.QUESTION_MESSAGE);
		} else {
			File fichero = AEATHerramientas.seleccionarFicheroParaLeer(this, textos.getString("menu." + clave),
					null, null, null);
			origen = fichero == null ? null : fichero.getPath();
		}
		if (origen == null)
			return;
		// el importador no deshace lo importado de un fichero que rechaza
		FreezerMotor congelador = new FreezerMotor(motor);
		// Freezes the full engine state before the worker starts, so the snapshot holds the
		// declaration as it was before the import.
		congelador.freezeCompleto();
		boolean importado = trabajo(clave, new TrabajoFicheros() {
			public boolean ejecuta(IGestorFicheros gestor) throws Exception {
				return clave.equals("importarboe") ? FicherosModelo.importaBOE(motor, gestor, origen)
						: clave.equals("importarxml") ? FicherosModelo.importaXML(motor, gestor, origen)
								: FicherosModelo.importaBaseDatos(motor, gestor, origen);
			}
		});
		// Success drops the snapshot and failure unfreezes it, leaving the declaration as before;
		// memory is released either way.
		if (importado)
			congelador.cancelfreeze();
		else
			congelador.unfreeze();
		congelador.liberaMemoria();
		actualizar();
		if (importado)
			aviso(textos.getString("ficheros.importado"));
	}

	/** Exporta la declaración abierta al fichero BOE que se elija. */
	private void exportar() {
		JFileChooser selector = new JFileChooser();
		selector.setDialogTitle(textos.getString("menu.exportarboe"));
		if (selector.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		final String destino = selector.getSelectedFile().getPath();
		if (trabajo("exportarboe", new TrabajoFicheros() {
			public boolean ejecuta(IGestorFicheros gestor) throws Exception {
				return FicherosModelo.exportaBOE(motor, gestor, destino);
			}
		}))
			aviso(textos.getString("ficheros.exportado") + " " + destino);
	}

	private void aviso(String texto) {
		new JMensajesProperties(JMensajesProperties.TIT_AVISO, texto, JMensajesProperties.BOTONES_ACEPTAR,
				JMensajesProperties.ICONO_INFORMACION).muestraMensaje();
	}

	/** Trabajo de importación o exportación con un gestor de ficheros */
	private interface TrabajoFicheros {
		boolean ejecuta(IGestorFicheros gestor) throws Exception;
	}

	/**
	 * Hace el trabajo fuera del hilo de la ventana, con su progreso en un diálogo modal. Si no
	 * termina bien, muestra los errores del gestor (con la línea del fichero en que están).
	 *
	 * @return true si terminó bien
	 */
	private boolean trabajo(String clave, final TrabajoFicheros trabajo) {
		final JProgressBar jPBProgreso = new JProgressBar();
		jPBProgreso.setStringPainted(true);
		final JDialog jDProgreso = new JDialog(this, textos.getString("menu." + clave), true);
		// The user cannot close the dialog while the job runs; only done() disposes it.
		jDProgreso.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		jDProgreso.getContentPane().add(jPBProgreso);
		jPBProgreso.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		jDProgreso.setSize(400, 100);
		jDProgreso.setLocationRelativeTo(this);
		// Progress callbacks come from the worker thread, so each update is posted to the event
		// thread with invokeLater.
		final IGestorFicheros gestor = FicherosModelo.creaGestor(motor, new IProgressListener() {
			public void progressInit(final int de, final int a) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						jPBProgreso.setMinimum(de);
						jPBProgreso.setMaximum(a);
						jPBProgreso.setValue(de);
					}
				});
			}

			public void progressPerformed(final int cantidad) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Progress adds up: each call adds its amount to the current value, which
						// starts at the minimum set by progressInit.
						jPBProgreso.setValue(jPBProgreso.getValue() + cantidad);
					}
				});
			}

			public void progressEnd(int de, int a) {
			}
		});
		SwingWorker<Boolean, Void> hilo = new SwingWorker<Boolean, Void>() {
			protected Boolean doInBackground() throws Exception {
				return trabajo.ejecuta(gestor);
			}

			// Runs on the event thread after doInBackground returns or throws. It closes the
			// dialog and releases the blocked setVisible call below.
			protected void done() {
				jDProgreso.dispose();
			}
		};
		// execute must come before setVisible, because the modal dialog blocks this thread until
		// done disposes it. By then get has its result.
		hilo.execute();
		jDProgreso.setVisible(true);
		StringBuilder texto = new StringBuilder(textos.getString("ficheros.rechazado"));
		try {
			// get wraps a job exception in an ExecutionException, so the cause's message is used
			// first. A false result also falls through to the error report.
			if (hilo.get())
				return true;
		} catch (Exception e) {
			AEATLogger.getLogger().error(clave, e);
			texto.append("\n").append(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		}
		// Each engine error is listed with its Localizacion property. When the id is empty, trim
		// removes the leading space, so only the message follows the colon.
		for (RegError error : gestor.getListaErrores())
			texto.append("\n").append(textos.getString("ficheros.linea")).append(" ")
					.append(error.getPropiedad("Localizacion")).append(": ")
					.append((error.getIdError() + " " + error.getMsg()).trim());
		new JMensajesProperties(JMensajesProperties.TIT_ERROR, texto.toString(),
				JMensajesProperties.BOTONES_ACEPTAR, JMensajesProperties.ICONO_ERROR).muestraMensaje();
		return false;
	}
}
