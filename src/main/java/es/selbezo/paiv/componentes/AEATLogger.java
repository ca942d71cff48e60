/*
 * Provides logging over log4j with a global on/off switch. getLogger returns the real logger when
 * logging is enabled; otherwise it returns a logger whose level methods do nothing, so callers can
 * log without checking the switch. inicializalog creates the real logger and configures log4j from
 * a properties file, redirecting the Fichero appender to a given file. Instances also receive the
 * rule engine's message events and route each one to the matching log level.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IEventosMensajes;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class AEATLogger  implements IEventosMensajes{

    /**
     * The level methods here have empty bodies, so messages sent to this logger are dropped.
     */
    private static class virtualLogger extends Logger {
        protected virtualLogger(String name) {
            super(name);
        }

        @Override
        public void fatal(Object message) {

        }

        public void fatal(Object message, Throwable t) {
        }

        @Override
        public void info(Object message) {
        }

        public void info(Object message, Throwable t) {
        }

        @Override
        public void warn(Object message) {
        }

        public void warn(Object message, Throwable t) {
        }

       @Override
       public void debug(Object message) {
       }

       public void debug(Object message, Throwable t) {
       }

       @Override
       public void error(Object message) {
       }

       public void error(Object message, Throwable t) {
       }

       @Override
       public void trace(Object message) {
       }

       public void trace(Object message, Throwable t) {
       }
    }
    /**
     * Null until inicializalog runs, so enabling logging before then makes getLogger return null.
     */
    private static Logger logger = null;
    private static virtualLogger logger2 = new virtualLogger("ficticio");
    private static String rutaLog = "";
    private static boolean habilitado = false;

    public static Logger getLogger() {
        if (isHabilitado())
        return logger;
        else
            return logger2;
    }

    /**
     * The log path and the logger are assigned before the properties file is read, so both are set
     * even when loading fails. In that case log4j is not configured and a message is printed to
     * standard output.
     */
    public static void inicializalog(Class<?> clase, String rutaProperties,
            String rutaFicheroLog) {
        Properties logProperties = new Properties();
        try {
            rutaLog = rutaFicheroLog;
            logger = Logger.getLogger(clase.getName());
        logProperties.load( new FileInputStream(rutaProperties));
            // Replaces the file of the appender named Fichero with the given path, whatever the
            // properties file says.
            logProperties.setProperty("log4j.appender.Fichero.File",rutaFicheroLog);
        PropertyConfigurator.configure(logProperties);
            logger.info("Log inicializado...");
        } catch (IOException e) {
            System.out
                    .println("Imposible inicializar Log " + rutaProperties);
        }
    }
    public static String getFicheroLog(){
        return rutaLog;
    }

	public void eventoAviso(String avisoDetallado) {
		getLogger().warn(avisoDetallado);
	}

	/**
	 * Errors from the engine are logged at fatal level.
	 */
	public void eventoError(String errorDetallado) {
		getLogger().fatal(errorDetallado);
	}

	public void eventoInformacion(String informacionDetallada) {
		getLogger().info(informacionDetallada);
	}

	public void eventoInformacionDebug(String informacionDetallada) {
        getLogger().debug(informacionDetallada);
    }

    public static void setHabilitado(boolean aHabilitado) {
        AEATLogger.habilitado = aHabilitado;
    }

    public static boolean isHabilitado() {
        return habilitado;
    }


}
