/*
 * Contract for components bound to a table and field of the rules engine: they move values between
 * engine and component, expose their current value and name, and get or set a state given as one
 * of three string codes.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

public interface AEATConectoresMotor {

    /**
     * Plain false and true values, passed to setVisible, setEnabled and setEditable.
     */
    public final static boolean PANELVACIO = false;
    public final static boolean PANELCONCONTENIDO = true;

    public static final String SOLO_LECTURA   = "sl";
    public static final String NO_VISIBLE     = "nv";
    public static final String NORMAL         = "nm";

    public Object valorAct();
    
    public void ponerTabla(String xp);
    public void ponerCampo(String xp);

    public String cogerTabla();
    public String cogerCampo();

    public String nombre();
    public boolean aComponente(IMotor mt) throws AEATExcepcionCon;
    public void aMotor(IMotor mt) throws AEATExcepcionCon;
    public String estado();
    public void estado(String estado);

}
