package es.selbezo.paiv.ie11;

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
import es.selbezo.paiv.ie11.gui.dialogos.JDyaexiste;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Ventana principal del programa: menú de declaraciones (nueva, abrir, guardar, recientes) y
 * los apartados del formulario, cada uno en una página que se abre en un JDlgContenedorDlg.
 */
public class VentanaPrincipal extends JFrame {

	private static final long serialVersionUID = 1L;

	private final IMotorGestionFicheros motor;
	private final ITextosIdioma textos = FrameApp.getMessages();
	private final JMenu jMRecientes = new JMenu(textos.getString("menu.recientes"));
	private final JMenu jMApartados = new JMenu(textos.getString("menu.apartados"));
	private final JPanel jPApartados = new JPanel(new GridLayout(0, 1, 0, 8));
	private final JLabel jLDeclaracion = new JLabel();
	/** Botones y opciones que solo valen con una declaración abierta */
	private final List<AbstractButton> conDeclaracion = new ArrayList<AbstractButton>();

	public VentanaPrincipal(IMotorGestionFicheros motor) {
		this.motor = motor;
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JMenu jMDeclaracion = new JMenu(textos.getString("menu.declaracion"));
		opcion(jMDeclaracion, "nueva", e -> nuevaDeclaracion());
		opcion(jMDeclaracion, "abrir", e -> abrirDeclaracion());
		conDeclaracion.add(opcion(jMDeclaracion, "guardar", e -> guardarDeclaracion()));
		jMRecientes.setName("recientes");
		jMDeclaracion.add(jMRecientes);
		jMDeclaracion.addSeparator();
		opcion(jMDeclaracion, "salir", e -> System.exit(0));
		JMenu jMAyuda = new JMenu(textos.getString("menu.ayuda"));
		FrameApp.getHb().enableHelpOnButton(opcion(jMAyuda, "manejodelprograma", null),
				textos.getString("manejodelprograma"), FrameApp.getHs(), "javax.help.MainWindow",
				FrameApp.dameNombreAyuda());
		JMenuBar barra = new JMenuBar();
		barra.add(jMDeclaracion);
		barra.add(jMApartados);
		barra.add(jMAyuda);
		setJMenuBar(barra);

		// Páginas del formulario, en orden
		pagina("pagina.datosgenerales", JDlgDatosGenerales::new);

		jLDeclaracion.setName("declaracion");
		jLDeclaracion.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		jPApartados.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));
		JPanel jPCentro = new JPanel(new BorderLayout());
		jPCentro.add(jPApartados, BorderLayout.NORTH);
		getContentPane().add(jLDeclaracion, BorderLayout.NORTH);
		getContentPane().add(jPCentro, BorderLayout.CENTER);
		AEATHerramientas.ponColorBkGround(getContentPane(), Constantes.getColorBK(), Constantes.getColorBkOscuro());
		getContentPane().setBackground(Constantes.getColorBK());
		actualizar();
		setSize(640, 420);
		AEATHerramientas.centrarVentana(this);
	}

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
		final String titulo = textos.getString(clave);
		ActionListener abrir = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialogo pagina = creaPagina.get();
				pagina.setTitle(titulo);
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
		conDeclaracion.add(item);
		conDeclaracion.add(boton);
	}

	/**
	 * Pone en la ventana la declaración abierta y la lista de recientes.
	 */
	private void actualizar() {
		String abierta = FrameApp.getListaDeclaraciones().getDeclaracionAbierta();
		String titulo = Constantes.getImpuesto() + " " + Constantes.getEjercicioString() + " Modelo "
				+ Constantes.getModelo() + " v" + Constantes.getVersion();
		setTitle(abierta == null ? titulo : titulo + " - " + abierta);
		jLDeclaracion.setText(abierta == null ? textos.getString("declaracion.ninguna")
				: textos.getString("declaracion.abierta") + " " + abierta);
		for (AbstractButton b : conDeclaracion)
			b.setEnabled(abierta != null);
		jMRecientes.removeAll();
		for (final String nombre : FrameApp.getListaDeclaraciones().getRecientes()) {
			JMenuItem item = new JMenuItem(nombre);
			item.addActionListener(e -> abrir(nombre));
			jMRecientes.add(item);
		}
		jMRecientes.setEnabled(jMRecientes.getItemCount() > 0);
	}

	private void nuevaDeclaracion() {
		String nombre = JOptionPane.showInputDialog(this, textos.getString("declaracion.nombre"),
				textos.getString("menu.nueva"), JOptionPane.QUESTION_MESSAGE);
		if (nombre == null)
			return;
		nombre = nombre.trim();
		ListaDeclaraciones lista = FrameApp.getListaDeclaraciones();
		if (!ListaDeclaraciones.nombreValido(nombre)) {
			new JMensajesProperties("DECNOM").muestraMensaje();
			return;
		}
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
		try {
			lista.nueva(motor, nombre);
		} catch (IOException e) {
			error(e);
		}
		actualizar();
	}

	private void abrirDeclaracion() {
		List<String> nombres = FrameApp.getListaDeclaraciones().getNombres();
		if (nombres.isEmpty()) {
			new JMensajesProperties("DECNOH").muestraMensaje();
			return;
		}
		Object nombre = JOptionPane.showInputDialog(this, textos.getString("declaracion.elegir"),
				textos.getString("menu.abrir"), JOptionPane.QUESTION_MESSAGE, null, nombres.toArray(), nombres.get(0));
		if (nombre != null)
			abrir((String) nombre);
	}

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

	private void error(IOException e) {
		AEATLogger.getLogger().error("Declaración", e);
		new JMensajesProperties("DECERR").muestraMensaje();
	}
}
