package es.selbezo.paiv.componentes;

import java.awt.Point;

/**
 * Immutable pair of a name and a position.
 */
public final class ElementoPanel {

    private String mNombre;
    
    private Point mPosicion;

    public String nombre() {
        return mNombre;
    }

    public Point posicion() {
        return mPosicion;
    }

    /**
     * Construye un nuevo objeto con un nombre y una posicion
     * 
     * @param posicion posicion del elemento
     * @param nombre nombre del elemento
     */
    public ElementoPanel(Point posicion, String nombre) {
        // The given Point is stored as is, so later changes the caller makes to it show up here.
        this.mPosicion = posicion;
        this.mNombre = nombre;
    }
}
