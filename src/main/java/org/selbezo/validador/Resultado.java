/*
 * Fixed set of five outcomes, compared by identity, with int codes 0 to 4. incrementar merges a
 * new outcome into the current one: BIEN keeps it, and ERRORES or SOLO_BORRADOR give ERRORES
 * unless it is already ROLLBACK. Anything else, including REGLA_INCORRECTA, gives ROLLBACK.
 */
package org.selbezo.validador;

public final class Resultado {
    public static final Resultado BIEN = new Resultado(0);
    public static final Resultado ERRORES = new Resultado(1);
    public static final Resultado ROLLBACK = new Resultado(2);
    public static final Resultado REGLA_INCORRECTA = new Resultado(3);
    public static final Resultado SOLO_BORRADOR = new Resultado(4);

    private Resultado(int pRes) {
        setRes(pRes);
    }

    Resultado incrementar(Resultado pNuevoResultado) {

        // equals is not overridden, so these tests are identity checks like the == ones.
        if (pNuevoResultado.equals(BIEN)) {
            return this;
        } else if (pNuevoResultado.equals(ERRORES) && (this != ROLLBACK)) {
            return ERRORES;
        } else if (pNuevoResultado.equals(SOLO_BORRADOR) && (this != ROLLBACK)) {
            return ERRORES;
        } else {
            return ROLLBACK;
        }
    }

    private int res;

    public String toString() {
        if (this == BIEN) {
            return "Bien";
        } else if (this == ERRORES) {
            return "Errores";
        } else if (this == ROLLBACK) {
            return "RollBack";
        } else if (this == SOLO_BORRADOR) {
            return "SoloBorrador";
        } else {
            // REGLA_INCORRECTA has no label and prints as an empty string.
            return "";
        }
    }

    public boolean aBooleano() {
        // Only BIEN counts as true; SOLO_BORRADOR and REGLA_INCORRECTA are false.
        if (this == BIEN) {
            return true;
        } else {
            return false;
        }
    }

    public static Resultado deBooleano(boolean pB) {
        if (pB) {
            return BIEN;
        } else {
            return ERRORES;
        }
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
