/*
 * Requires exactly one of the given paths to have values: validar fails at the second present path
 * and also when none is present, so an empty path list always fails. accionError lists all paths,
 * e.g. "a, b, debe aparecer uno y solo uno."
 */
package org.selbezo.validador;

public class ReglaUnoDeXML extends AdaptadorReglaXML implements InterfazRegla {

    private String[] mRutas;
    private Operacion op;

    public ReglaUnoDeXML(JValidadorXml pJV, String[] pRutas) {
        super(pJV);
        // Cloned so later changes to the caller's array do not alter the rule.
        mRutas = pRutas.clone();
    }

    public ReglaUnoDeXML(JValidadorXml pJV, String[] pCodigos, String[] pRutas, Operacion pOp) {
        super(pCodigos, pJV);
        mRutas = pRutas.clone();
        op = pOp;
    }

    public final Resultado validar() {

        boolean lAparece = false;
        for (int i = 0; i < mRutas.length; i++) {
            if (valores(mRutas[i]) != null) {
                if (lAparece) {
                    return Resultado.ERRORES;
                }
                lAparece = true;
            }
        }
        return Resultado.deBooleano(lAparece);
    }

    public final void accionError() {

        String lTexto = "";
        for (int i = 0; i < mRutas.length; i++) {
            lTexto += mRutas[i] + ", ";
        }
        lTexto += "debe aparecer uno y solo uno.";
        annadirError(new ValidacionError(lTexto, this));
    }

    public final void setOp(Operacion pTipoOp) {
        op = pTipoOp;
    }

    public final Operacion getOp() {
        return op;
    }
}
