/*
 * Compares the first value found at a path with an expected string, using IGUAL (pass when equal)
 * or DISTINTO (pass when different); any other operation yields REGLA_INCORRECTA. A null expected
 * value is stored as an empty string, so an absent element counts as equal to "". On failure,
 * accionError reports the expected value, as plain text or through a coded error when mCodigo is
 * set.
 */
package org.selbezo.validador;

import java.util.List;


public class ReglaValorCadenaXML extends AdaptadorReglaXML
{

    private String mRuta;
    private String mValor;
    private Operacion mOp;
    /**
     * Error code for accionError; null means a plain message.
     */
    private String mCodigo = null;

    public ReglaValorCadenaXML(JValidadorXml pJV, String pRuta, String pValor, Operacion pOp) {
        super(pJV);
        mRuta = pRuta;
        if (pValor == null) {
            mValor = "";
        } else {
            mValor = pValor;
        }
        mOp = pOp;
    }

    public ReglaValorCadenaXML(String[] pCodigos, JValidadorXml pJV, String pRuta, String pValor, Operacion pOp) {
        super(pCodigos, pJV);
        mRuta = pRuta;
        if (pValor == null) {
            mValor = "";
        } else {
            mValor = pValor;
        }
        mOp = pOp;
    }

    public ReglaValorCadenaXML(JValidadorXml pJV, String pRuta, String pValor, String pCodigo, Operacion pOperacion) {
        super(pJV);
        mRuta = pRuta;
        if (pValor == null) {
            mValor = "";
        } else {
            mValor = pValor;
        }
        mOp = pOperacion;
        mCodigo = pCodigo;
    }

    public ReglaValorCadenaXML(String[] pCodigos, JValidadorXml pJV, String pRuta, String pValor, String pCodigo, Operacion pOperacion) {
        super(pCodigos, pJV);
        mRuta = pRuta;
        if (pValor == null) {
            mValor = "";
        } else {
            mValor = pValor;
        }
        mOp = pOperacion;
        mCodigo = pCodigo;
    }

    public final Resultado validar() {

        Object lObjArray[] = null;
        boolean lBien;
        List lListaElementos = valores(mRuta);

        // Path absent: it matches an empty expected value, so IGUAL passes and DISTINTO fails;
        // with a non-empty expected value the outcomes are reversed.
        if ((lListaElementos == null) && ((mValor == null) || mValor.equals("")))
        {
            if (mOp == Operacion.IGUAL) {
                return Resultado.BIEN;
            } else if (mOp == Operacion.DISTINTO) {
                return Resultado.ERRORES;
            } else {
                return Resultado.REGLA_INCORRECTA;
            }
        } else if (lListaElementos == null) {
            if (mOp == Operacion.IGUAL) {
                return Resultado.ERRORES;
            } else if (mOp == Operacion.DISTINTO) {
                return Resultado.BIEN;
            } else {
                return Resultado.REGLA_INCORRECTA;
            }
        } else {
            lObjArray = lListaElementos.toArray();
        }

        // 0: igual, 5: distinto
        switch (mOp.valorEntero()) {
            // Only the first element is compared, as exact case-sensitive text, and later elements
            // at the same path are ignored. Example: values ["A","B"] with expected "B" fail
            // IGUAL.
            case 0:
                lBien = false;
                if ((lObjArray != null) && (lObjArray[0] != null) && lObjArray[0].toString().equals(mValor)) {
                    lBien = true;
                }
                if (lBien) {
                    return Resultado.BIEN;
                }
                return Resultado.ERRORES;
            case 5:
                lBien = false;
                if ((lObjArray != null) && (lObjArray[0] != null) && lObjArray[0].toString().equals(mValor)) {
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

    public final void accionError() {
        if (mCodigo == null) {
            annadirError(new ValidacionError("El valor de \"" + mRuta + "\" debe ser \"" + mValor + "\".", this));
        } else {
            // The coded variant passes the same message, with a leading space, as the argument to
            // errorPorCodigo.
            annadirError(errorPorCodigo(mCodigo, new String[]{" El valor de \"" + mRuta + "\" debe ser \"" + mValor + "\"."}));
        }
    }
}
