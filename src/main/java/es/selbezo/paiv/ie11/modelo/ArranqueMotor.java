package es.selbezo.paiv.ie11.modelo;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Arranque del motor de reglas sobre el modelo 390 de 2011, cuyos ficheros están en la carpeta
 * de recursos de este paquete.
 */
public final class ArranqueMotor {

	/** Ficheros de configuración, en el orden que espera IGestorConfiguracion.abrirAlmacenamiento */
	private static final String[] FICHEROS_CONFIGURACION = { "Entradas.xml", "Errores.xml", "Reglas.xml",
			"Relacionadas.xml", "Tablas.xml", "PartidasRegla.xml", "Alias.xml", "Descripciones.xml" };

	public static final String FICHERO_AUXILIARES = "Auxiliares.xml";

	private ArranqueMotor() {
	}

	/**
	 * Crea un motor sobre el modelo con una declaración nueva, o null si no se pudo arrancar.
	 */
	public static IMotorGestionFicheros creaMotor() throws Exception {
		// el motor usa las factorías JAXP del JDK (la de crimson no admite setFeature)
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
				"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
		System.setProperty("javax.xml.parsers.SAXParserFactory",
				"com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl");

		GestorPrincipal gp = new GestorPrincipal(carpetaModelo(), null);
		gp.createClass("ClaseGestorConfiguracion", new Object[] {});
		List<Object> ficheros = new ArrayList<Object>();
		for (String fichero : FICHEROS_CONFIGURACION)
			ficheros.add(gp.getRecurso(fichero));
		if (!((IGestorConfiguracion) gp.getClass("ClaseGestorConfiguracion")).abrirAlmacenamiento(ficheros))
			return null;

		gp.createClass("ClasePersistencia", new Object[] {});
		gp.createClass("ClaseOrigenDatos", new Object[] { gp });
		gp.createClass("ClasePuenteOperacionesConDatos", new Object[] { gp });
		gp.createClass("ClaseGestorDatosAuxiliares", new Object[] {});
		gp.createClass("ClaseProcesadorReglas", new Object[] { gp });
		gp.createClass("ClaseMotor", new Object[] { gp });

		IMotorGestionFicheros motor = (IMotorGestionFicheros) gp.getClass("ClaseMotor");
		motor.setFicherosAuxiliares(FICHERO_AUXILIARES);
		motor.setDatos(null);
		motor.construirArbol(true);
		return motor;
	}

	/** Carpeta del modelo: la de este paquete en el classpath, o el jar del programa si se ejecuta desde él. */
	private static String carpetaModelo() throws Exception {
		File origen = new File(ArranqueMotor.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (origen.isFile())
			return origen.getPath();
		return new File(ArranqueMotor.class.getResource("Clases.properties").toURI()).getParent();
	}
}
