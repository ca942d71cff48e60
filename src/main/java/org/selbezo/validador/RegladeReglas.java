/*
 * Combines child rules with logical operators into one result. The constructor splits an
 * alternating array of operators and rules into two parallel arrays. validar folds each child's
 * resulValidacion into a running boolean from left to right, with no precedence between operators;
 * malformed SI/ENTONCES sequences give REGLA_INCORRECTA.
 */
package org.selbezo.validador;

public class RegladeReglas extends AdaptadorReglaXML implements InterfazRegla {

    private InterfazRegla mIrArray[];
    private Operacion mOpArray[];

    public RegladeReglas(JValidadorXml pJV, Object pIrAndOpArray[]) {
        super(pJV);
        separar(pIrAndOpArray);
    }

    public RegladeReglas(JValidadorXml pJV, String[] pCodigos, Object[] pIrAndOpArray) {
        super(pCodigos, pJV);
        separar(pIrAndOpArray);
    }

    // Reparte la lista alterna de operaciones y reglas; si empieza por regla, su operacion es Y
    private void separar(Object pIrAndOpArray[]) {
        int lCont = 1;
        int lInicio;
        // Length is ceil(n/2): [r1, O, r2, Y_NO, r3] has 5 entries, giving 3 slots filled as ops
        // [Y, O, Y_NO] and rules [r1, r2, r3]; [Y, r1, O, r2] gives 2.
        int lLength = pIrAndOpArray.length / 2;
        if (pIrAndOpArray.length % 2 == 1) {
            ++lLength;
        }
        mIrArray = new InterfazRegla[lLength];
        mOpArray = new Operacion[lLength];
        try {
            if (pIrAndOpArray[0].getClass().equals(Operacion.class)) {
                mOpArray[0] = (Operacion) pIrAndOpArray[0];
                mIrArray[0] = (InterfazRegla) pIrAndOpArray[1];
                lInicio = 2;
            } else {
                mIrArray[0] = (InterfazRegla) pIrAndOpArray[0];
                mOpArray[0] = Operacion.Y;
                lInicio = 1;
            }
            // Any exception here, such as an empty array, a misplaced type or a trailing operator,
            // is swallowed, leaving the remaining slots null.
            for (int i = lInicio; i < pIrAndOpArray.length;) {
                mOpArray[lCont] = (Operacion) pIrAndOpArray[i++];
                mIrArray[lCont++] = (InterfazRegla) pIrAndOpArray[i++];
            }
        } catch (Exception pException) {
        }
    }

    public final Resultado validar() {

        // Example: ops [Y, O, Y_NO] with r1 false, r2 true, r3 false give false, then true, then
        // true, so BIEN.
        boolean lRes = true;
        try {
            for (int i = 0; i < mIrArray.length; i++) {
                // Because of && and ||, a child is not evaluated once the running value decides
                // the step, e.g. Y after a false result skips that child.
                if (mOpArray[i] == Operacion.Y) {
                    lRes = lRes && mIrArray[i].resulValidacion().aBooleano();
                } else if ((mOpArray[i] == Operacion.NO) || (mOpArray[i] == Operacion.Y_NO)) {
                    lRes = lRes && !mIrArray[i].resulValidacion().aBooleano();
                } else if (mOpArray[i] == Operacion.O) {
                    lRes = lRes || mIrArray[i].resulValidacion().aBooleano();
                } else if (mOpArray[i] == Operacion.O_NO) {
                    lRes = lRes || !mIrArray[i].resulValidacion().aBooleano();
                } else if (mOpArray[i] == Operacion.SI) {
                    if ((mOpArray[i + 1] == Operacion.ENTONCES) || (mOpArray[i + 1] == Operacion.ENTONCES_NO)) {
                        lRes = lRes && !mIrArray[i].resulValidacion().aBooleano();
                    } else {
                        return Resultado.REGLA_INCORRECTA;
                    }
                } else if (mOpArray[i] == Operacion.SI_NO) {
                    if ((mOpArray[i + 1] == Operacion.ENTONCES) || (mOpArray[i + 1] == Operacion.ENTONCES_NO)) {
                        lRes = lRes && mIrArray[i].resulValidacion().aBooleano();
                    } else {
                        return Resultado.REGLA_INCORRECTA;
                    }
                } else if (mOpArray[i] == Operacion.ENTONCES) {
                    if ((mOpArray[i - 1] == Operacion.SI) || (mOpArray[i - 1] == Operacion.SI_NO)) {
                        lRes = lRes || mIrArray[i].resulValidacion().aBooleano();
                    } else {
                        return Resultado.REGLA_INCORRECTA;
                    }
                } else if (mOpArray[i] == Operacion.ENTONCES_NO) {
                    if ((mOpArray[i - 1] == Operacion.SI) || (mOpArray[i - 1] == Operacion.SI_NO)) {
                        lRes = lRes || !mIrArray[i].resulValidacion().aBooleano();
                    } else {
                        return Resultado.REGLA_INCORRECTA;
                    }
                }
            }
            return Resultado.deBooleano(lRes);
        } catch (Exception pE) {
            // Also reached when a null rule slot left by separar is evaluated; a null operator
            // slot matches no branch and is skipped.
            return Resultado.REGLA_INCORRECTA;
        }
    }
}
