package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATComboField;
import es.selbezo.paiv.componentes.AEATGestorConMotor;
import es.selbezo.paiv.componentes.AEATcontgestor;
import es.selbezo.paiv.componentes.AEATtabla;
import es.selbezo.paiv.componentes.JAEATToolBar;
import es.selbezo.paiv.componentes.JPanelIVA;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Página de las prorratas (tabla PRORRATAS del motor, varios registros): la barra de registros,
 * los datos de la prorrata que se ve y la tabla con todas. Siempre hay al menos una prorrata, vacía
 * si no hay otra, en la que escribir; al cerrar la página, la última prorrata vacía no se guarda.
 */
public class JDlgProrratas extends JDlgPagina {

	private static final long serialVersionUID = 1L;

	private static final String TABLA = "PRORRATAS";

	private final Prorratas jPProrratas = new Prorratas();

	public JDlgProrratas() {
		setName("JDlgProrratas");
		setsHTMAyuda("prorratas");
		setContentPane(jPProrratas);
		pack();
	}

	public boolean cargar() {
		return jPProrratas.cargar();
	}

	public boolean accionAceptar() {
		jPProrratas.quitarVacia();
		return true;
	}

	public void accionCancelar() {
		jPProrratas.quitarVacia();
	}

	/**
	 * Apartado de varios registros. Está entre los componentes de la página, así la barra, la tabla
	 * y los oyentes de los campos lo encuentran al cambiar de prorrata.
	 */
	private static class Prorratas extends JPanelIVA implements AEATcontgestor {

		private static final long serialVersionUID = 1L;

		private final AEATGestorConMotor gestor = new AEATGestorConMotor(TABLA);
		private final JTable jTProrratas = new JTable(
				new DefaultTableModel(new Object[] { "Nº", "CNAE", "Porcentaje", "Tipo" }, 0));
		private final AEATtabla tabla = new AEATtabla(jTProrratas, new String[] { "CNAE", "PORC", "TIPO" });
		private final JAEATToolBar barra;

		Prorratas() {
			setLayout(new GridBagLayout());
			asegurarRegistro();

			JPanel jPDatos = new JPanel(new GridBagLayout());
			campo(jPDatos, 0, "Código CNAE de la actividad", "CNAE", new JTextField(4));
			campo(jPDatos, 1, "Porcentaje de prorrata", "PORC", new JTextField(4));
			AEATComboField jCBTipo = new AEATComboField();
			jCBTipo.setClave("TIPOSPRORRATA");
			campo(jPDatos, 2, "Tipo de prorrata", "TIPO", jCBTipo);
			gestor.contenedor(jPDatos);

			jTProrratas.setDefaultEditor(Object.class, null);
			jTProrratas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tabla.gestor(gestor);
			JScrollPane jSPTabla = new JScrollPane(jTProrratas);
			jSPTabla.setPreferredSize(new Dimension(420, 120));
			barra = new JAEATToolBar("Prorrata", this, gestor);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(6, 10, 6, 10);
			add(barra.getToolBar(), gbc);
			add(jPDatos, gbc);
			add(jSPTabla, gbc);
			setEsVisible(true);
		}

		/** Si la tabla no tiene registros, añade uno vacío. */
		private void asegurarRegistro() {
			if (gestor.cuantas() == 0) {
				AEATGestorConMotor.dameMotorGeneral().anniadirRegistro(TABLA);
				gestor.irA(1);
			}
		}

		/** Borra la última prorrata si está vacía. */
		void quitarVacia() {
			gestor.irA(gestor.cuantas());
			if (!gestor.tieneContenido())
				gestor.borrar();
		}

		/** Carga los datos de la prorrata que se ve, la tabla y la barra. */
		public boolean cargar() {
			boolean bRet = gestor.cargar();
			tabla.cargar();
			tabla.irA(gestor.posicion());
			barra.actualizarEstadoBotones();
			setTieneDatos(gestor.tieneContenido());
			return bRet;
		}

		public boolean retroceder() {
			gestor.retroceder();
			return cargar();
		}

		public boolean irA(int posicion) {
			gestor.irA(posicion);
			return cargar();
		}

		public boolean borrar() {
			gestor.borrar();
			asegurarRegistro();
			return cargar();
		}

		public boolean avanzar() {
			gestor.avanzar();
			return cargar();
		}

		public void nueva() {
			gestor.nueva();
			cargar();
		}

		public int cambiaBotones() {
			barra.actualizarEstadoBotones();
			return gestor.posicion();
		}

		public boolean getError() {
			return gestor.getError();
		}

		public boolean tieneContenido() {
			return gestor.tieneContenido();
		}

		public void setInitialFocus() {
		}

		public void restaurarValoresIniciales() {
		}
	}
}
