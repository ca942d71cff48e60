/*
 * Compares the first value at a path with an expected int or double using IGUAL or DISTINTO. Each
 * constructor sets only one of mIvalor and mDvalor. validar uses whichever is set and compares its
 * String.valueOf text, not the numbers.
 */
package org.selbezo.validador;

import java.util.List;

public class ReglaValorNumeroXML extends AdaptadorReglaXML {

    private String mRuta;
    private Integer mIvalor;
    private Double mDvalor;
    private Operacion mOp;

    public ReglaValorNumeroXML(JValidadorXml pJV, String pRuta, int pValor, Operacion pOp) {
        super(pJV);
        mRuta = pRuta;
        mIvalor = pValor;
        mOp = pOp;
    }

    public ReglaValorNumeroXML(String[] pCodigos, JValidadorXml pJV, String pRuta, int pValor, Operacion pOp) {
        super(pCodigos, pJV);
        mRuta = pRuta;
        mIvalor = pValor;
        mOp = pOp;
    }

    public ReglaValorNumeroXML(JValidadorXml pJV, String pRuta, double pValor, Operacion pOp) {
        super(pJV);
        mRuta = pRuta;
        mDvalor = new Double(pValor);
        mOp = pOp;
    }

    public ReglaValorNumeroXML(String[] pCodigos, JValidadorXml pJV, String pRuta, double pValor, Operacion pOp) {
        super(pCodigos, pJV);
        mRuta = pRuta;
        mDvalor = new Double(pValor);
        mOp = pOp;
    }

    public final Resultado validar() {

        boolean lBien;
        List lListaElementos = valores(mRuta);
        Number lNumeric;
        if (mIvalor == null) {
            lNumeric = mDvalor;
        } else {
            lNumeric = mIvalor;
        }

        // An absent path passes only when there is no expected number, which each constructor
        // sets; otherwise it fails whatever the operation.
        if ((lListaElementos == null) && (lNumeric == null)) {
            return Resultado.BIEN;
        } else if (lListaElementos == null) {
            return Resultado.ERRORES;
        } else {
            Object lObjArray[] = lListaElementos.toArray();
            // 0: igual, 5: distinto
            switch (mOp.valorEntero()) {
                // Text comparison: expected int 5 gives "5" and double 5 gives "5.0", so an
                // element holding "5" matches only the int form and "5.00" matches neither.
                case 0:
                    lBien = false;
                    if ((lObjArray != null) && (lObjArray[0] != null) && lObjArray[0].toString().equals(String.valueOf(lNumeric))) {
                        lBien = true;
                    }
                    if (lBien) {
                        return Resultado.BIEN;
                    }
                    return Resultado.ERRORES;
                case 5:
                    lBien = false;
                    if ((lObjArray != null) && (lObjArray[0] != null) && lObjArray[0].toString().equals(String.valueOf(lNumeric))) {
                        lBien = true;
                    }
                    if (lBien) {
                        return Resultado.ERRORES;
                    }
                    return Resultado.BIEN;
                default:
                    return Resultado.REGLA_INCORRECTA;
            }
        }

    }

    public final void accionError() {
        // The double form is used when set; the last branch, a literal 0, is reached only if
        // neither value is set.
        if (mDvalor != null) {
            annadirError(new ValidacionError("El valor de \"" + mRuta + "\" debe ser \"" + mDvalor.toString() + "\".", this));
        } else if (mIvalor != null) {
            annadirError(new ValidacionError("El valor de \"" + mRuta + "\" debe ser \"" + mIvalor.toString() + "\".", this));
        } else {
            annadirError(new ValidacionError("El valor de \"" + mRuta + "\" debe ser \"" + 0 + "\".", this));
        }
    }
}
