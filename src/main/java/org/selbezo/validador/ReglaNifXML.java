/*
 * Checks that every value found at a path is an acceptable NIF. validar applies esNIFBueno to each
 * value and returns BIEN only if all pass. esNIFBueno pads the value and rejects some shapes and
 * small numbers itself, then asks ValidaNif for a numeric code and accepts it according to tipo.
 */
package org.selbezo.validador;

import java.util.ArrayList;
import java.util.List;

public class ReglaNifXML extends AdaptadorReglaXML implements InterfazRegla {

    private String ruta;
    /**
     * Selects the accepted ValidaNif codes: 1 accepts 1 to 19, 20 accepts 20 or more, 50 accepts
     * any code of 1 or more, and any other value must match exactly.
     */
    private int tipo = 1;
    private String mCodigo = null;

    public ReglaNifXML(JValidadorXml pValidador, String pRuta) {

        super(pValidador);
        ruta = pRuta;
    }

    public ReglaNifXML(JValidadorXml pValidador, String pRuta, String pCodigo) {

        super(pValidador);
        ruta = pRuta;
        mCodigo = pCodigo;
    }

    public ReglaNifXML(JValidadorXml pValidador, String pRuta, int pTipo) {

        super(pValidador);
        ruta = pRuta;
        tipo = pTipo;
    }

    public ReglaNifXML(JValidadorXml pValidador, String pRuta, String pCodigo, int pTipo) {

        super(pValidador);
        ruta = pRuta;
        mCodigo = pCodigo;
        tipo = pTipo;
    }

    public final Resultado validar() {
        try {
            boolean lNifBueno = true;
            List lListaElementos = valores(ruta);
            // A missing path counts as no values, so the rule passes.
            if (lListaElementos == null) {
                lListaElementos = new ArrayList();
            }
            for (int i = 0; i < lListaElementos.size(); i++) {
                lNifBueno = lNifBueno && esNIFBueno(((String) lListaElementos.get(i)).toString());
            }
            return Resultado.deBooleano(lNifBueno);
        } catch (Exception pE) {
            // Any exception, such as a non-numeric body in Double.parseDouble or a value that is
            // not a String, is reported here and the rule fails.
            annadirError(new ValidacionError("Se ha producido algún error validando el nif.", this));
        }
        return Resultado.ERRORES;
    }

    public final void accionError() {
        if (mCodigo == null) {
            annadirError(new ValidacionError(ruta + " no es un NIF válido.", this));
        } else {
            annadirError(errorPorCodigo(mCodigo, new String[]{ruta + " no es un NIF válido."}));
        }
    }

    private boolean esNIFBueno(String pNif) {
        String nif = pNif;
        String nuevo = "";
        // An empty value is accepted without further checks.
        if (nif.equals("")) {
            return true;
        }

        // Rellena con ceros hasta 9 caracteres, tras la letra inicial si la hay
        if (Character.isLetter(nif.charAt(0))) {
            // Example: "X123T" (5 chars) becomes "X" + "0000" + "123T" = "X0000123T"; values of 9
            // or more characters are left as they are.
            nuevo = nif.substring(0, 1);
            for (int j = 0; j < 9 - nif.length(); j++) {
                nuevo = nuevo + "0";
            }
            nif = nuevo + nif.substring(1, nif.length());
        } else {
            for (int j = 0; j < 9 - nif.length(); j++) {
                nuevo = nuevo + "0";
            }
            nif = nuevo + nif;
        }

        if (nif.equals("X0000000T")) {
            return false;
        }
        // One end of the padded value must be a letter. The number check then covers only a
        // leading 'X' or a leading digit: "X0000099T" parses "0000099" as 99 and is rejected.
        if (!(Character.isLetter(nif.charAt(0))) && !(Character.isLetter(nif.charAt(8)))) {
            return false;
        }
        if (Character.isLetter(nif.charAt(0))) {
            if (nif.charAt(0) == 'X' && Double.parseDouble(nif.substring(1, 8)) <= 100) {
                return false;
            }

        }
        else if (Double.parseDouble(nif.substring(0, 8)) <= 100) {
            return false;
        }

        ValidaNif vn = new ValidaNif();
        // ValidaNif receives the original, unpadded value.
        int resultnif = vn.vNif(pNif);

        if (tipo == 1) {
            return ((resultnif >= 1) && (resultnif < 20));
        } else if (tipo == 20) {
            return (resultnif >= 20);
        } else if (tipo == 50) {
            return (resultnif >= 1);
        }

        return resultnif == tipo;
    }
}
