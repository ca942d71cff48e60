package es.selbezo.paiv.ie11.modelo;

import com.selbezo.GestionFicheros.Exportacion.BOE.ExportacionBOE;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.IProgressListener;
import com.selbezo.GestionFicheros.Importacion.BOE.ReglasValidacion;
import com.selbezo.GestionFicheros.Importacion.BOE.ValidacionCaracteres;
import com.selbezo.GestionFicheros.Importacion.BOE.ValidacionEstructura;
import com.selbezo.GestionFicheros.Importacion.BOE.ValidacionPrevia;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosAExportar;
import com.selbezo.tipos.TipoDatosFicherosResultado;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

/**
 * Importación y exportación de la declaración abierta tal como las pide el menú del programa:
 * fichero BOE, XML de la declaración (AEATIVA2011) y base de datos por JDBC, con el fichero de
 * traducciones de la carpeta del modelo. Cada trabajo usa un gestor de creaGestor, que después
 * da la lista de errores (getListaErrores) si el fichero se rechaza.
 */
public final class FicherosModelo {

	public static final String FICHERO_TRADUCCIONES = "trans390.xml";

	/** Posición del sello en el fichero BOE: tras la constante del registro de la declaración */
	public static final int POSICION_SELLO = 7;

	private FicherosModelo() {
	}

	/** Gestor de ficheros para un trabajo sobre la declaración del motor. */
	public static IGestorFicheros creaGestor(IMotorGestionFicheros motor, IProgressListener escuchador) {
		GestorPrincipal gp = motor.getGestorPrincipal();
		GestorFicheros gestor = new GestorFicheros(gp);
		gestor.setRutaJar(gp.getRutaCompletaFicheroJar());
		gestor.setnombreFicheroTraducciones(new File(gp.getRutaCompletaFicheroJar()).isFile() ? FICHERO_TRADUCCIONES
				: new File(gp.getRutaCompletaFicheroJar(), FICHERO_TRADUCCIONES).getPath());
		if (escuchador != null)
			gestor.addProgressListener(escuchador);
		return gestor;
	}

	/** Importa un fichero BOE: validación previa, de estructura y de caracteres, y reglas del motor. */
	public static boolean importaBOE(IMotorGestionFicheros motor, IGestorFicheros gestor, String fichero) {
		// los importes con signo positivos llevan un 0 en el signo, como los escribe ExportacionBOE
		GestorTraduccionesBOE traductor = new GestorTraduccionesBOE(motor);
		traductor.setEsNumeroPositivoCon0(true);
		try {
			return new ValidacionPrevia(gestor, traductor).validaPreviaFichero(fichero)
					&& new ValidacionEstructura(gestor, traductor).validaEstructura(fichero)
					&& new ValidacionCaracteres(gestor, traductor).validaCaracteres(fichero)
					&& new ReglasValidacion(gestor, motor, traductor).reglasDeValidacion(fichero);
		} finally {
			gestor.eliminarFicheroVirtual();
		}
	}

	/** Importa un XML de la declaración; la declaración se lee por adelantado porque contiene las prorratas. */
	public static boolean importaXML(IMotorGestionFicheros motor, IGestorFicheros gestor, String fichero) {
		return new com.selbezo.GestionFicheros.Importacion.XML.ReglasValidacion(gestor, motor,
				Arrays.asList("DECLARACION")).reglasDeValidacion(fichero);
	}

	/** Importa de la base de datos de la URL JDBC (tablas DECLARACION y PRORRATAS). */
	public static boolean importaBaseDatos(IMotorGestionFicheros motor, IGestorFicheros gestor, String url)
			throws Exception {
		try (Connection conexion = DriverManager.getConnection(url)) {
			return new com.selbezo.GestionFicheros.Importacion.ODBC.ReglasValidacion(gestor, motor)
					.reglasDeValidacion(conexion);
		}
	}

	/** Exporta la declaración, sellada, al fichero BOE destino. */
	public static boolean exportaBOE(IMotorGestionFicheros motor, IGestorFicheros gestor, String destino)
			throws Exception {
		ExportacionBOE exportacion = new ExportacionBOE(motor, gestor, false);
		exportacion.setPosicionSello(POSICION_SELLO);
		TipoDatosFicherosResultado resultado = exportacion
				.exporta(Arrays.asList(new TipoDatosAExportar("DECLARACION", 0)));
		if (resultado == null || resultado.getFicheros() == null)
			return false;
		Files.move(Paths.get(resultado.getFicheros().get(0)), Paths.get(destino), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}
}
