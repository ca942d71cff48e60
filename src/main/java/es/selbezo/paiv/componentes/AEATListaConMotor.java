/*
 * Holds the motor connectors for a container's components and loads their values from the rule
 * engine. incluir wraps each named component in a connector made by the factory. contenedor then
 * points each connector's field at that connector's own name. cargar asks every connector to read
 * its value from the engine and records whether any connector had content and whether any failed.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Component;
import java.awt.Container;

import org.w3c.dom.Document;

public final class AEATListaConMotor extends AEATlistaComponentes {

	public boolean bErrorListaConMotor ;
	public boolean bTieneContenido ;
	/**
	 * Returns false and adds nothing when the factory gives no connector, the component has no
	 * name, or anything throws.
	 */
	public boolean incluir(Component c) {
		try {
		    AEATConectoresMotor ac = AEATFactoriaDeConectores.generarConectorMotor(c);
			if (ac != null && c.getName() != null) {
				return getmListacomponentes().add(ac);
			} else {
				return false;
			}
		} catch (Exception exx) {
			return false;
		}
	}

    /**
     * campos is paired with the connectors by index, so it needs at least as many entries as there
     * are connectors.
     */
    public void definicionMotor(String tabla, String[] campos) {

        for (int i = 0; i < getmListacomponentes().size(); i++) {
            this.componente(i).ponerTabla(tabla);
            this.componente(i).ponerCampo(campos[i]);
        }
    }

	public void definicionXML(String raiz) {
    	AEATHerramientas.marcarObsoleta();
	}

	public boolean contenedor(Container cnt) {
		boolean b = super.contenedor(cnt);
		definicion();
		return b;
	}
    public void definicion(){
        for (int i = 0; i < getmListacomponentes().size(); i++) {
            this.componente(i).ponerCampo(this.componente(i).nombre());
        }

    }
    public void definicionMotor(String tabla) {
        for (int i = 0; i < getmListacomponentes().size(); i++) {
            this.componente(i).ponerTabla(tabla);
            this.componente(i).ponerCampo(this.componente(i).nombre());
        }
    }
	/**
	 * Writes nothing and always returns true.
	 */
	public boolean salvar(Document doc)  {
	    return true;
	}

    public boolean cargar(Document doc) {
        AEATHerramientas.marcarObsoleta();
        boolean ret = cargar();
        return ret;
    }
	/**
	 * A failing connector is logged and flagged, but the loop goes on with the rest. Example: with
	 * three connectors where the second throws, the first and third still load, the result is
	 * false and getError returns true. The error flag is cleared only by a pass with no failures,
	 * and bTieneContenido is true if any connector reported content.
	 */
	public boolean cargar() {
		boolean resul = true;
		IMotor m = FrameApp.getInstanciaApp().getMotorReglas();
		bTieneContenido = false;
		for (int i = 0; i < getmListacomponentes().size(); i++) {
			try {
				boolean bret = componente(i).aComponente(m);
	            if (!bTieneContenido && bret) {
	                bTieneContenido = bret;
	            }
			} catch (AEATExcepcionCon exx) {
				resul = false;
				bErrorListaConMotor = true;
		        AEATLogger.getLogger().fatal("Error en: " +  componente(i).getClass().getName());                
			}
		}
		if(resul){
			bErrorListaConMotor = false;
		}
		return resul;
	}
	public boolean getError() {
		return bErrorListaConMotor;
	}
    public boolean tieneContenido() {
        return bTieneContenido;
    }

	protected AEATconectores elemento(int i) {
    	AEATHerramientas.marcarObsoleta();
		return (AEATconectores) getmListacomponentes().get(i);
	}
	protected AEATConectoresMotor componente(int i) {
		return (AEATConectoresMotor)getmListacomponentes().get(i);
	}
}
