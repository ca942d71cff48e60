/*
 * Holds one reported error: its message, the rule that produced it (schema errors leave this null)
 * and an optional code, which stays null unless the three-argument constructor is used.
 */
package org.selbezo.validador;

public class ValidacionError {
    private String mTexto;
    private InterfazRegla mRegla;
    private String mCodigo = null;

    public ValidacionError(String pTexto, InterfazRegla pRegla) {
        mTexto = pTexto;
        mRegla = pRegla;
    }

    public ValidacionError(String pTexto, InterfazRegla pRegla, String pCodigo) {
        mTexto = pTexto;
        mRegla = pRegla;
        mCodigo = pCodigo;
    }

    public final String texto() {
        return mTexto;
    }

    public final InterfazRegla regla() {
        return mRegla;
    }

    public final String codigo() {
        return mCodigo;
    }
}
