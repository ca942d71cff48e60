/*
 * Key/value settings kept in a properties file. The constructor loads the file if it exists.
 * Writes stay in memory until salvarConfiguracion stores all entries back to the same file.
 * getInstancia lazily builds one shared instance for the file named from
 * Constantes.getEjercicioString().
 */
package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class AEATConfiguracion {
    private Properties cfgPref;
    private File mF;
    private static AEATConfiguracion instancia;

    public AEATConfiguracion(String fichero) {
        cfgPref = new Properties();
        // Any error is logged as fatal and leaves the properties empty, so every lookup returns
        // null.
        try {
            mF = new File(fichero);
            if (mF.exists()) {
                try (FileInputStream fi = new FileInputStream(mF)) {
                    cfgPref.load(fi);
                }
            }
        }
        catch (Exception exx) {
            AEATLogger.getLogger().fatal(exx);
        }
    }

    public String dameEntrada(String nombre) {
        return cfgPref.getProperty(nombre);
    }

    /**
     * A missing key gives "" instead of null.
     */
    public String dameEntradaSinNull(String nombre) {
        String entrada = cfgPref.getProperty(nombre);
        if (entrada==null)
            entrada = "";
        return entrada;
    }

    public void escribeEntrada(String nombre,String valor) {
        cfgPref.setProperty(nombre,valor);
    }

    public void salvarConfiguracion() {
        try {
            if (!mF.exists()) {
                mF.createNewFile();
            }
            try (FileOutputStream fo = new FileOutputStream(mF)) {
                // Properties.store rewrites the whole file with every entry, under an empty
                // comment and a date line.
                cfgPref.store(fo, "");
            }
        }
        catch (Exception exx) {
            AEATLogger.getLogger().fatal(exx);
        }
    }

    public static AEATConfiguracion getInstancia() {
        // Created on the first call; later calls return that same object and ignore any later
        // change of the exercise.
        if (instancia == null) {
            instancia = new AEATConfiguracion("iva" + Constantes.getEjercicioString() + ".cfg");
        }
        return instancia;
    }

}
