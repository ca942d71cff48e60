package com.selbezo.ProcesadorReglas;

import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.Formatear;
import com.selbezo.Utilidades.FuncionesUtiles;

import java.math.BigDecimal;
import java.math.MathContext;

/**<p>Operaciones</p>
 * Clase para la gestion de operaciones basicas para las reglas
 * (adicaion,resta,compracion...)
 * */

public final class Operaciones {
	
    /**
     * The class has only static methods, so no instances are created.
     */
    private Operaciones() {
    }

	//metodos para la realizacion de sumas genericas
    /**
     * Permite realizar la suma entre dos objetos magino el tipo de retorno
     * al tipo del operador uno
     *
     * @param o primer operador
     * @param oo segundo operador
     * @return El valor resultante si ne tipo coincide con el del primer parametro
     * */
    static public Object sumar(Object o, Object oo, int iEscala) {
        // The result type follows the first operand, and the second is cast to the same wrapper.
        // Mixed types such as Integer and Long throw ClassCastException and return null. A null
        // first operand falls to the final null, and a null second operand fails on unboxing and
        // also returns null.
        try{
            if (o instanceof Integer) {
                // int and long sums wrap on overflow: Integer.MAX_VALUE + 1 gives
                // Integer.MIN_VALUE.
                return (Integer) o + (Integer) oo;
            } else if (o instanceof Long) {
                return (Long) o + (Long) oo;
            } else if (o instanceof Double) {
                return new Double(Operaciones.realizarSumaDobles(((Double) o).doubleValue(), ((Double) oo).doubleValue(), iEscala));
            } else if (o instanceof BigDecimal) {
                return Operaciones.realizarSumaBigDecimal((BigDecimal) o, (BigDecimal) oo,iEscala);
            } else if (o instanceof Float) {
                return (Float)o + (Float) oo;
			} else if (o instanceof String){
                // Only addition accepts String operands, joining them as text.
                return (String)o + (String)oo;
            } else {
                return null;
            }
         }catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return null;
        }
    }

    public static BigDecimal realizarSumaBigDecimal(BigDecimal bdPrimero, BigDecimal bdSegundo,
            int iEscala) {
        try {
            // The sum is rounded HALF_UP to iEscala decimals: at scale 2, 1.234 + 1 gives 2.23 and
            // 1.235 + 1 gives 2.24. A failure, such as a null operand, returns ZERO, not null.
            return bdPrimero.add(bdSegundo).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la suma entre dos BigDecimal sin redondeo
     * @param bdPrimero
     * @param bdSegundo
     * @return
     */
    public static BigDecimal realizarSumaBigDecimal(BigDecimal bdPrimero, BigDecimal bdSegundo) {
        try {
            return bdPrimero.add(bdSegundo);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la suma de dos objetos vacios de tipo BigDecimal
     * @param primero
     * @param segundo
     * @return
     */
    public static BigDecimal realizarSumaBigDecimal(Object primero, Object segundo) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            // Any other value is parsed from its text. Null, or text that is not a number, becomes
            // ZERO, and the sum still goes ahead with it.
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarSumaBigDecimal(bdPrimero, bdSegundo);
    }

    /**
     * Permite realizar la suma de dos objetos vacios de tipo BigDecimal
     * @param primero
     * @param segundo
     * @param iEscala
     * @return
     */
    public static BigDecimal realizarSumaBigDecimal(Object primero, Object segundo, int iEscala) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarSumaBigDecimal(bdPrimero, bdSegundo, iEscala);
    }

    /**
     * Permite obtener la escala mas grande de todas las que se envien
     * @param bdPrimero
     * @param bdSegundo
     * @return
     */
    private static int getScale(BigDecimal bdPrimero, BigDecimal bdSegundo) {
        int iEscala = 0;
        // On equal scales the first one is taken. Only a result of exactly 0 is raised to 2: 3 and
        // 7 give 2, while 1.5 and 2.125 give 3. A maximum below 0, as when both are written like
        // 1E+3, is kept as is.
        if (bdPrimero.scale() > bdSegundo.scale() || bdPrimero.scale() == bdSegundo.scale()) {
            iEscala = bdPrimero.scale();
        } else {
            iEscala = bdSegundo.scale();
        }
        if (iEscala == 0) {
            iEscala = 2;
        }
        return iEscala;
    }

	//suma espcializadas
    /**
     * Permite realizar la suma entre dos valores de tipo Integer
     * @param operador
     * @param teta
     * @return La suma de los diferentes operadores
     * */
    static public int sumar(int operador, int teta) {
        return operador + teta;
    }

    /**
     * Permite realizar la suma entre dos valores de tipo Long
     * @param operador
     * @param teta
     * @return La suma de los diferentes operadores
     * */
    static public long sumar(long operador, long teta) {
        return operador + teta;
    }

    /**
     * Permite realizar la suma entre dos valores de tipo float
     * @param operador
     * @param teta
     * @return La suma de los diferentes operadores
     * */
    static public float sumar(float operador, float teta, int iEscala) {
        return operador + teta;
    }

    /**
     * Permite realizar la suma entre dos valores de tipo Double
     * @param operador
     * @param teta
     * @return La suma de los diferentes operadores
     * */
    static public double sumar(double operador, double teta, int iEscala) {
        return realizarSumaDobles(operador, teta, iEscala);
    }

	//metodos para la realizacion de restas genericas
    /**
     * Permite realizar la resta entre dos objetos. Magino el tipo de retorno
     * al tipo del primer parmetro
     *
     * @param p1 operador numero uno
     * @param p2 operador numero dos
     * @return El resultado de la resta de las operaciones
     * podra ser nulo en el caso de que los operador sean nulos
     * o no tengan el mismo tipo
     * */
    static public Object restar(Object p1, Object p2, int iEscala) {
        // As in sumar, the first operand decides the type, and mismatched or null operands return
        // null.
        try {
            if (p1 instanceof Integer) {
                return (Integer) p1 - (Integer) p2;
            } else if (p1 instanceof Long) {
                return (Long) p1 - (Long) p2;
            } else if (p1 instanceof Double) {
                return new Double(realizarRestaDobles(((Double) p1).doubleValue(), ((Double) p2).doubleValue(), iEscala));
            } else if (p1 instanceof BigDecimal) {
                return Operaciones.realizarRestaBigDecimal((BigDecimal) p1, (BigDecimal) p2, iEscala);
            } else if (p1 instanceof Float) {
                return (Float) p1 - (Float) p2;
            } else {
                return null;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return null;
        }
    }

	//restas especializadas
    /**
     * Permite realizar la resta entre dos valores enteros
     * @param operador
     * @param teta
     * @return El valor resultante de la resta
     * */
    static public int restar(int operador, int teta) {
        return operador - teta;
    }

    /**
     * Permite realizar la resta entre dos valores de tipo Long
     * @param operador
     * @param teta
     * @return La resta de los diferentes operadores
     * */
    static public long restar(long operador, long teta) {
        return operador - teta;
    }

    /**
     * Permite realiza la resta entre dos numeros de tipo double
     * @param operador
     * @param teta
     * @return El resultado de la resta de ambos numeros
     * */
    static public double restar(double operador, double teta, int iEscala) {
        return realizarRestaDobles(operador, teta, iEscala);
    }

    /**
     * Permite realizar la resta entre dos valores de tipo Float
     * @param operador
     * @param teta
     * @return La resta de los diferentes operadores
     * */
    static public float restar(float operador, float teta) {
        return operador - teta;
    }

	//metodos genericos para la multiplicacion
    public static Object multiplicar(Object p1, Object p2, int iEscala) {
        try {
            if (p1 instanceof Integer) {
                return (Integer) p1 * (Integer) p2;
            } else if (p1 instanceof Long) {
                return (Long) p1 * (Long) p2;
            } else if (p1 instanceof Double) {
                return new Double(Operaciones.realizarMultiplicacionDobles(((Double) p1).doubleValue(), ((Double) p2).doubleValue(), iEscala));
            } else if (p1 instanceof BigDecimal) {
                return Operaciones.realizarMultiplicacionBigDecimal((BigDecimal) p1, (BigDecimal) p2, iEscala);
            } else if (p1 instanceof Float) {
                return (Float) p1 * (Float) p2;
            } else {
                return null;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return null;
        }
    }

    public static BigDecimal realizarMultiplicacionBigDecimal(BigDecimal bdPrimero, BigDecimal bdSegundo,
            int iEscala) {
        try {
            // The product is rounded HALF_UP to iEscala, e.g. 1.25 × 1.5 = 1.875 becomes 1.88 at
            // scale 2.
            return bdPrimero.multiply(bdSegundo).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la multiplicacion entre dos BigDecimal sin redondeo
     * @param bdPrimero
     * @param bdSegundo
     * @return
     */
    public static BigDecimal realizarMultiplicacionBigDecimal(BigDecimal bdPrimero, BigDecimal bdSegundo) {
        try {
            return bdPrimero.multiply(bdSegundo);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la multiplicacion de dos objetos vacios de tipo BigDecimal
     * @param primero
     * @param segundo
     * @return
     */
    public static BigDecimal realizarMultiplicacionBigDecimal(Object primero, Object segundo) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarMultiplicacionBigDecimal(bdPrimero, bdSegundo);
    }

    /**
     * Permite realizar la multiplicacion de dos objetos vacios de tipo BigDecimal
     * @param primero
     * @param segundo
     * @param iEscala
     * @return
     */
    public static BigDecimal realizarMultiplicacionBigDecimal(Object primero, Object segundo, int iEscala) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarMultiplicacionBigDecimal(bdPrimero, bdSegundo, iEscala);
    }

	//multiplicaciones especializadas
    static public int multiplicar(int operador, int teta) {
        return operador * teta;
    }

    static public long multiplicar(long operador, long teta) {
        return operador * teta;
    }

    static public double multiplicar(double operador, double teta, int iEscala) {
        return realizarMultiplicacionDobles(operador, teta, iEscala);
    }

    static public float multiplicar(float operador, float teta) {
        return operador * teta;
    }

	//division genericas
    public static Object dividir(Object o, Object oo, int iEscala) {
        try {
            if (o instanceof Integer) {
                // A zero divisor returns a zero of the first operand's type instead of throwing.
                // Integer division truncates toward zero: 7 / 2 is 3 and -7 / 2 is -3.
                if (((Integer) oo).intValue() == 0) {
                    return 0;
                } else {
                    return ((Integer) o).intValue() / ((Integer) oo).intValue();
                }
            } else if (o instanceof Long) {
                if (((Long) oo).longValue() == 0) {
                    return 0L;
                } else {
                    return (Long) o / (Long) oo;
                }
            } else if (o instanceof Double) {
                if (((Double) oo).doubleValue() == 0) {
                    return 0.0;
                } else {
                    // The result comes back boxed as Double, rounded to iEscala decimals.
                    return Operaciones.realizarDivisionDobles(((Double) o).doubleValue(), ((Double) oo).doubleValue(), iEscala);
                }
            } else if (o instanceof BigDecimal) {
                // The divisor counts as zero when its double value is 0. This covers 0 and 0.00,
                // and also nonzero values too small for a double, such as 1E-400.
                if (((BigDecimal) oo).doubleValue() == 0) {
                    return BigDecimal.ZERO;
                } else {
                    return Operaciones.realizarDivisionBigDecimal((BigDecimal) o, (BigDecimal) oo, iEscala);
                }
            } else if (o instanceof Float) {
                // -0.0F also compares equal to 0 and yields 0.0F.
                if (((Float) oo).floatValue() == 0) {
                    return 0.0F;
                } else {
                    return (Float) o / (Float) oo;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return null;
        }
    }

	//divisiones especializadas
    static public int dividir(int operador, int teta) {
        try {
            // Without this check int division by zero would throw ArithmeticException; the caller
            // gets 0 instead.
            if (teta == 0) {
                return 0;
            } else {
                return operador / teta;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0;
        }

    }

    static public long dividir(long operador, long teta) {
        try {
            if (teta == 0) {
                return 0;
            } else {
                return operador / teta;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0;
        }
    }

    static public float dividir(float operador, float teta) {
        try {
            if (teta == 0) {
                return 0;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0;
        }
        return operador / teta;
    }

    static public double dividir(double operador, double teta, int iEscala) {
        try {
            // -0.0 also counts as zero here.
            if (teta == 0) {
                return 0.0;
            } else {
                return Operaciones.realizarDivisionDobles(operador, teta, iEscala);
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

	//Operaciones basicas sobre doubles
    /**
     * Permite realizar la suma de dos valores de tipo double
     *
     * @param operador Importe A
     * @param teta Importe B
     * @return El importe resultante
     * */
    static public Double realizarSumaDobles(Double operador, Double teta) {
        return (Operaciones.realizarSumaDobles(operador.doubleValue(), teta.doubleValue()));
    }

    /**
     * Permite realizar suma de dos valores de tipo Double y el resultado
     * con decimales
     * @param operador
     * @param teta
     * @param iEscala
     * @return El resultado de la suma del primer parametro del segundo
     * */
    static public Double realizarSumaDobles(Double operador, Double teta, int iEscala) {
        return new Double(realizarSumaDobles(operador.doubleValue(), teta.doubleValue(), iEscala));
    }

    /**
     * Permite la realizacion de una suma de valores dejando el resultado con una
     * escala, redondeado con Formatear.formatoDoble(double,iNumeroDeDecimales)
     *
     * @param operador
     * @param teta
     * @param iEscala
     * @return La suma del primer parametro con el segundo
     * */
    static public double realizarSumaDobles(double operador, double teta, int iEscala) {
        try {
            // String.valueOf makes each operand enter with its shortest text, so 0.1 + 0.2 is
            // exactly 0.3 before rounding HALF_UP to iEscala. A NaN or infinite operand cannot be
            // parsed and the method returns 0.0.
            return Formatear.formatoDoble(
                    (new BigDecimal(String.valueOf(operador)).add(new BigDecimal(String.valueOf(teta)))).setScale(iEscala, BigDecimal.ROUND_HALF_UP).doubleValue(), iEscala);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar la suma de dos valores sin redondear el resultado
     *
     * @param operador double con la cantidad operador
     * @param teta double con la cantidad a sumar
     * @return <CODE>double</CODE>
     * */
    static public double realizarSumaDobles(double operador,
            double teta) {
        try {
            // Same text-based conversion as the scaled version, without rounding: 0.1 + 0.2 gives
            // 0.3.
            return (new BigDecimal(String.valueOf(operador)).add(new BigDecimal(String.valueOf(teta)))).doubleValue();
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar la resta de dos objectos de tipo Double
     *
     * @param operador Double
     * @param teta Double para restar
     * @return Double con el resultado de restar teta a operador
     * */
    static public Double realizarRestaDobles(Double operador, Double teta) {
        return (Operaciones.realizarRestaDobles(operador.doubleValue(), teta.doubleValue()));
    }

    /**
     * Permite realizar la resta de dos objetos decimales y redondear el "N" valor
     * decimal solicitado
     *
     * @param operador Double con el valor a restar
     * @param teta Double con el valor que se resta
     * @param iEscala Valor decimal
     * @return Double
     * */
    static public Double realizarRestaDobles(Double operador, Double teta, int iEscala) {
        return new Double(realizarRestaDobles(operador.doubleValue(), teta.doubleValue(), iEscala));
    }

    /**
     * Permite realizar la resta entre dos valores de tipo decimal. Con este metodo
     * se consigue evitar el fallo de redondeo al poder indicar el margen de decimales
     * que se pueden utilizar.
     *
     * @param operador double importe economico de entrada
     * @param teta double importe economico para restar
     * @param iEscala Numero de decimales
     * @return double resultado de la resta
     */
    static public double realizarRestaDobles(double operador,
            double teta, int iEscala) {
        try {
            return
                    Formatear.formatoDoble((
                    (new BigDecimal(String.valueOf(operador)).subtract(new BigDecimal(String.valueOf(teta)))).setScale(iEscala, BigDecimal.ROUND_HALF_UP)).doubleValue(), iEscala);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar la resta de dos valores decimales y dejarlo al valor completo
     * sin truncar
     * @param operador
     * @param teta
     * @return
     */
    static public double realizarRestaDobles(double operador,
            double teta) {
        try {
            return
                    (
                    (new BigDecimal(String.valueOf(operador)).subtract(new BigDecimal(String.valueOf(teta)))).doubleValue());
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar la resta entre dos BigDecimal redondeando el resultado
     * de la resta con los decimales introducidos como parametros
     *
     * @param bdPrimero BigDecimal parametro uno
     * @param bdSegundo BigDecimal parametro dos
     * @param iEscala Valor escala para redondeo
     * @return BigDecimal con el importe restado
     */
    static public BigDecimal realizarRestaBigDecimal(BigDecimal bdPrimero, BigDecimal bdSegundo, int iEscala) {
        try {
            return bdPrimero.subtract(bdSegundo).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la resta entre dos BigDecimal
     * @param bdPrimero BigDecimal con el valor uno
     * @param bdSegundo BigDecimal con el valor que se desea restar
     * @return BigDecimal con el valor de resultado
     */
    static public BigDecimal realizarRestaBigDecimal(BigDecimal bdPrimero, BigDecimal bdSegundo) {
        try {
            return bdPrimero.subtract(bdSegundo);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la resta de dos objetos vacios de tipo BigDecimal
     * @param primero
     * @param segundo
     * @return
     */
    public static BigDecimal realizarRestaBigDecimal(Object primero, Object segundo) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarRestaBigDecimal(bdPrimero, bdSegundo);
    }

    /**
     * Permite realizar la resta de dos objetos vacios de tipo BigDecimal
     * @param primero
     * @param segundo
     * @param iEscala
     * @return
     */
    public static BigDecimal realizarRestaBigDecimal(Object primero, Object segundo, int iEscala) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarRestaBigDecimal(bdPrimero, bdSegundo, iEscala);
    }

    /**
     * Permite realizar una multiplicacion de dos valores Double
     *
     * @param operador Double importe
     * @param teta Double multiplicador
     * @return Double resultado - multiplicacion tipo Double
     * */
    static public Double realizarMultiplicacionDobles(Double operador, Double teta) {
        return (Operaciones.realizarMultiplicacionDobles(operador.doubleValue(), teta.doubleValue()));
    }

    /**
     * Permite realizar una multiplicacion de dos valores Double
     *
     * @param operador Double importe
     * @param teta Double multiplicador
     * @param iEscala Integer con el numero de decimales
     * @return Double resultado - multiplicacion tipo Double
     * */
    static public Double realizarMultiplicacionDobles(Double operador, Double teta, int iEscala) {
        return (Operaciones.realizarMultiplicacionDobles(operador.doubleValue(), teta.doubleValue(), iEscala));
    }
    //Operaciones con los decimales

    /**
     * Realiza una multiplicaci&oacute;n de dos importes con decimales.
     * El par&aacute;metro iEscala es servir para indicar el numero de decimales
     * con el que se desea redondear el resultado.
     *
     * @param operador double importe economico
     * @param teta double con el multiplicador
     * @return double Resultado redondeado a los decimales
     */
    static public double realizarMultiplicacionDobles(double operador,
            double teta, int iEscala) {
        try {
            return
                    Formatear.formatoDoble(
                    ((new BigDecimal(String.valueOf(operador)).multiply(new BigDecimal(String.valueOf(teta)))).setScale(iEscala, BigDecimal.ROUND_HALF_UP)).doubleValue(), iEscala);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar una multiplicacion de dos valores sin truncar su valor de la operacion
     * @param operador
     * @param teta
     * @return
     */
    static public double realizarMultiplicacionDobles(double operador,
            double teta) {
        try {
            return ((new BigDecimal(String.valueOf(operador)).multiply(new BigDecimal(String.valueOf(teta)))).doubleValue());
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar una division de valores decimales sin parametro escala
     * el resultado es sin redondeo
     * @param dOperador Double con el valor sobre el que se aplica el ratio
     * @param dTeta Double con el ratio aplicado
     * @return Double con el importe despues de aplicar el ratio
     */
    static public Double realizarDivisionDobles(Double dOperador, Double dTeta) {
        return (Operaciones.realizarDivisionDobles(dOperador.doubleValue(), dTeta.doubleValue()));
    }

    /**
     * Permite realizar una division de valores decimale con divisor
     * @param dOperador valor operador sobre el que se realiza le division
     * @param dTeta ratio para la operacion
     * @param iEscala Parametro opcional para indicar el numero de decimales
     * @return
     */
    static public Double realizarDivisionDobles(Double dOperador, Double dTeta, int iEscala) {
        return (Operaciones.realizarDivisionDobles(dOperador.doubleValue(), dTeta.doubleValue(), iEscala));
    }

    /**
     * Permite realizar una diviasio de valors decimales utilizado el redondeo
     * @param operador
     * @param teta
     * @param iEscala Valor de decimales que se desean para el resultado final
     * @return double redondeado
     */
    static public double realizarDivisionDobles(double operador,
            double teta, int iEscala) {
        try {
            return Formatear.formatoDoble(
                    ((new BigDecimal(String.valueOf(operador)).divide(new BigDecimal(String.valueOf(teta)), iEscala, BigDecimal.ROUND_HALF_UP)).doubleValue()), iEscala);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar la divisi&oacute;n de dos valores sin truncar su resultado
     * @param operador
     * @param teta
     * @return
     */
    static public double realizarDivisionDobles(double operador,
            double teta) {
        try {
            // Without a MathContext a quotient like 1/3 would throw. DECIMAL128 keeps 34
            // significant digits before the conversion to double.
            return ((new BigDecimal(String.valueOf(operador)).divide(new BigDecimal(String.valueOf(teta)), MathContext.DECIMAL128)).doubleValue());
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return 0.0;
        }
    }

    /**
     * Permite realizar la division entre dos valores de tipo BigDecimal con una escala
     * @param bdDividendo BigDecimal con el valor operador
     * @param bdDivisor BigDecimal con el valor con valor para el ratio
     * @param iEscala Escala para el resultado final
     * @return BigDecimal con el importe con el ratio aplicado
     */
    static public BigDecimal realizarDivisionBigDecimal(BigDecimal bdDividendo,
            BigDecimal bdDivisor, int iEscala) {
        try {
            // Rounded HALF_UP to iEscala. A zero divisor throws ArithmeticException and ZERO is
            // returned.
            return bdDividendo.divide(bdDivisor, iEscala, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Permite realizar la division entre dos BigDecimal; si el resultado no es
     * exacto se redondea a 8 decimales
     * @param bdDividendo BigDecimal con el valor operador
     * @param bdDivisor BigDecimal con el valor para dividir
     * @return BigDecimal con el resultado de ambos importes
     */
    static public BigDecimal realizarDivisionBigDecimal(BigDecimal bdDividendo,
            BigDecimal bdDivisor) {
        BigDecimal bdResultado = null;
        try {
            // divide without a scale throws ArithmeticException when the quotient has no finite
            // decimal form, e.g. 1/3. It is then retried at scale 8, giving 0.33333333. Division
            // by zero also lands there, and the retry, failing again, returns ZERO.
            bdResultado = bdDividendo.divide(bdDivisor);
        } catch (ArithmeticException a) {
            bdResultado = Operaciones.realizarDivisionBigDecimal(bdDividendo, bdDivisor, 8);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            bdResultado = BigDecimal.ZERO;
        }
        return bdResultado;
    }

    /**
     * Permite realizar al division entre dos BigDecimal vacios sin parametro escala definida
     * @param primero
     * @param segundo
     * @return
     */
    public static BigDecimal realizarDivisionBigDecimal(Object primero, Object segundo) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarDivisionBigDecimal(bdPrimero, bdSegundo);
    }

    /**
     * Permite realizar al division entre dos BigDecimal vacios con parametro escala definida
     * @param primero
     * @param segundo
     * @param iEscala
     * @return
     */
    public static BigDecimal realizarDivisionBigDecimal(Object primero, Object segundo, int iEscala) {
        BigDecimal bdPrimero = null;
        BigDecimal bdSegundo = null;
        if (primero instanceof BigDecimal) {
            bdPrimero = (BigDecimal) primero;
        } else {
            bdPrimero = Operaciones.convierteABigDecimal(primero);
        }
        if (segundo instanceof BigDecimal) {
            bdSegundo = (BigDecimal) segundo;
        } else {
            bdSegundo = Operaciones.convierteABigDecimal(segundo);
        }
        return Operaciones.realizarDivisionBigDecimal(bdPrimero, bdSegundo, iEscala);
    }

    /**
     * Evalua la comparacion entre un entero y un objeto; si el objeto representa
     * un entero se compara como tal, en otro caso como decimal
     *
     * @param iOperador Operador uno para la comprobacion
     * @param oteta Operador dos para la evaluacion
     * @param sOperador Operador de evaluacion (A oparador B)
     * @param iEscala Numero de decimales de la comprobacion
     * @return Object con el resultado de la evaluacion
     * */
    public static Object evaluarOperacion(int iOperador, Object
            oteta, String sOperador, int iEscala) {
        if (esEntero(oteta)) {
            // With two int arguments and a scale, overload resolution picks
            // evaluarOperacion(double, double, String, int) by widening before any boxing is
            // tried. Whole numbers are therefore compared through BigDecimal rounding at iEscala,
            // not through the int version. Integer.valueOf throws NumberFormatException, uncaught
            // here, when the text has no '.' but is not an int, such as a Long above
            // Integer.MAX_VALUE or "1e5".
            return evaluarOperacion(iOperador, Integer.valueOf(oteta.toString()).intValue(), sOperador, iEscala);
        } else {
            // The boxed Double makes this call match evaluarOperacion(Object, Object, String, int)
            // without unboxing, so the type-based dispatch there decides how the values are
            // compared.
            return evaluarOperacion(Double.valueOf(iOperador), oteta, sOperador, iEscala);
        }

    }

    static public Object evaluarOperacion(Object oentero, int iOperador, String sOperador, int iEscala) {
        if (esEntero(oentero)) {
            // Same resolution as the mirrored overload: this ends in the double comparison at
            // iEscala.
            return evaluarOperacion(Integer.valueOf(oentero.toString()).intValue(), iOperador, sOperador, iEscala);
        } else {
            // Resolves to the Object, Object overload, so the second operand is compared as a
            // Double there.
            return evaluarOperacion(oentero, Double.valueOf(iOperador), sOperador, iEscala);

        }
    }

    static public Object evaluarOperacion(int iOperador, int iOteta, String sOperador) {
        Boolean bResultado = Boolean.FALSE;
        try {
        // Only the first character of sOperador is read, case-sensitively, so "=" and "==" act
        // alike. An unknown character yields FALSE, and an empty or null operator is caught and
        // also yields FALSE.
        switch(sOperador.toCharArray()[0]){
            case '=':
                return (iOperador == iOteta);

            case '!':
                return (iOperador != iOteta);

            case 'H':
                return (iOperador >= iOteta);

            case 'M':
                return (iOperador <= iOteta);

            case 'G':
                return (iOperador > iOteta);

            case 'L':
                return (iOperador < iOteta);
        }
        return bResultado;
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return bResultado;
        }
    }

    /**
     * Permite realizar la comprobacion de un double
     * @param iOperador Valor decimal uno
     * @param dOteta Valor decimal dos
     * @param sOperador Operador de evaluacion
     * @param iEscala Valor de decimales de la comprobacion
     * @return Boolean
     */
    static public Object evaluarOperacion(double iOperador, double dOteta, String sOperador, int iEscala) {
        // new BigDecimal(double) takes the exact binary value, not its shortest text, before
        // rounding HALF_UP to iEscala. So 1.005 at scale 2 gives 1.00 here, since its stored value
        // lies just below 1.005. NaN or an infinite value throws NumberFormatException here,
        // before the try, so it reaches the caller.
        BigDecimal bdResultado = new BigDecimal(iOperador).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        BigDecimal bdOteta = new BigDecimal(dOteta).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        try {
            switch(sOperador.toCharArray()[0]){
                case '=':
                    return (bdResultado.compareTo(bdOteta) == 0);

                case '!':
                    return (bdResultado.compareTo(bdOteta) != 0);

                case 'H':
                    return (bdResultado.compareTo(bdOteta) >= 0);

                case 'M':
                    return (bdResultado.compareTo(bdOteta) <= 0);

                case 'G':
                    return (bdResultado.compareTo(bdOteta) > 0);

                case 'L':
                    return (bdResultado.compareTo(bdOteta) < 0);

                default:
                    return Boolean.FALSE;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return Boolean.FALSE;
        }
    }

    /**
     * Permite evaluar dos BigDecimal
     * @param bdOperador BigDecimal con el operador uno
     * @param bdTeta BigDecimal con el Operador dos
     * @param sOperador String el operador de evaluaci&oacute; (=, !, G, H, L, M)
     * @return Boolean
     */
    public static Object evaluarOperacion(BigDecimal bdOperador, BigDecimal bdTeta, String sOperador) {
        return evaluarOperacion(bdOperador, bdTeta, sOperador, getScale(bdOperador, bdTeta));
    }

    static public Object evaluarOperacion(BigDecimal bdOperador, BigDecimal bdTeta, String sOperador, int iEscala) {
        // Both sides are rounded HALF_UP to the same scale before comparing, so 1.004 and 1.00 are
        // equal at scale 2. This step sits outside the try, so a null operand throws
        // NullPointerException to the caller.
        BigDecimal bResultado = new BigDecimal(bdOperador.toString()).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        BigDecimal bTeta = new BigDecimal(bdTeta.toString()).setScale(iEscala, BigDecimal.ROUND_HALF_UP);
        try {
            switch(sOperador.toCharArray()[0]){
                case '=':
                    return (bResultado.compareTo(bTeta) == 0);

                case '!':
                    return (bResultado.compareTo(bTeta) != 0);

                case 'H':
                    return (bResultado.compareTo(bTeta) >= 0);

                case 'M':
                    return (bResultado.compareTo(bTeta) <= 0);

                case 'G':
                    return (bResultado.compareTo(bTeta) > 0);

                case 'L':
                    return (bResultado.compareTo(bTeta) < 0);

                default:
                    return Boolean.FALSE;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return Boolean.FALSE;
        }
    }

    /**
     * Permite la comprobacion de dos cadenas de caracteres con operadores
     * Soporta:
     * <UL>
     * <LI>! distinto</LI>
     * <LI>= Igualdad</LI>
     * <LI>H mayor o igual</LI>
     * <LI>M Menor o igual</LI>
     * <LI>G Mayor que</LI>
     * <LI>L Menor que</LI>
     * </UL>
     * @param sOperador1 String con el prmera cadena
     * @param sOperador2 String con la segunda cadena a comparar
     * @param sOperador Caracter de comprobacion
     * @return Object comprobacion
     */
    static public Object evaluarOperacion(String sOperador1, String sOperador2, String sOperador) {
        try {
            // Ordering uses compareToIgnoreCase, so "abc" and "ABC" are equal and "a" is less than
            // "B". A null string is caught and yields FALSE.
            switch(sOperador.toCharArray()[0]){
                case '!':
                    return !(sOperador1.equalsIgnoreCase(sOperador2));

                case '=':
                    return (sOperador1.equalsIgnoreCase(sOperador2));

                case 'H':
                    return (sOperador1.compareToIgnoreCase(sOperador2) >= 0);

                case 'M':
                    return (sOperador1.compareToIgnoreCase(sOperador2) <= 0);

                case 'G':
                    return (sOperador1.compareToIgnoreCase(sOperador2) > 0);

                case 'L':
                    return (sOperador1.compareToIgnoreCase(sOperador2) < 0);

                default:
                    return Boolean.FALSE;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return Boolean.FALSE;
        }
    }

    /**
     * Evalua del tipo boolean dos valores.
     * Operadores validos:
     * <UL>
     * <LI>! "<CODE>Boolean bRes1 != Boolean bRes2</CODE>"</LI>
     * <LI>= "<CODE>Boolean b1 == Boolean b2</CODE>"</LI>
     * <LI>Y "<CODE>Boolean b1 && Boolean b2</CODE>"</LI>
     * <LI>O "<CODE>Boolean b1 || Boolean b2</CODE>"</LI>
     * </UL>
     *
     * @param b1 boolean con el primer operador
     * @param b2 boolean con el segundo operador
     * @param sOperador String con el caracter del operador para la evaluacion
     * @return Retorna un valor de tipo Boolean
     */
    static public Object evaluarOperacion(boolean b1, boolean b2, String sOperador) {
        try {
            // 'Y' is AND and 'O' is OR. The ordering operators are not accepted for booleans and
            // yield FALSE.
            switch(sOperador.toCharArray()[0]){
                case '!':
                    return (b1 != b2);

                case '=':
                    return (b1 == b2);

                case 'Y':
                    return (b1 && b2);

                case 'O':
                    return (b1 || b2);

                default:
                    return Boolean.FALSE;
            }
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return Boolean.FALSE;
        }
    }

    static public String operadoresComparables(Object oOperador1, Object oOperador2) {
        try {
            // Class names are compared as text such as "class java.lang.Integer". A null operand
            // throws here and the method returns "".
            if (oOperador1.getClass().toString().equalsIgnoreCase(oOperador2.getClass().toString())) {
                return oOperador1.getClass().toString();
            } else if (operadorNumerico(oOperador1) && operadorNumerico(oOperador2)) {
                // The widest type wins: BigDecimal over Double over Float over Integer. A Long
                // mixed with an Integer is reported as Integer. A Long mixed with a Double or
                // Float is later parsed as a double, so values beyond 2^53 lose digits.
                if (oOperador1 instanceof BigDecimal || oOperador2 instanceof BigDecimal) {
                    return BigDecimal.class.toString();
                } else if (oOperador1 instanceof Double || oOperador2 instanceof Double) {
                    return Double.class.toString();
                } else if (oOperador1 instanceof Float || oOperador2 instanceof Float) {
                    return Float.class.toString();
                } else if (oOperador1 instanceof Integer || oOperador2 instanceof Integer) {
                    return Integer.class.toString();
                } else {
                    return "";
                }
            } else {
                return "";
            }

        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return "";
        }
    }

    static public boolean operadorNumerico(Object o) {
        try {
            // Only these five wrappers count as numeric; Short, Byte and null do not.
            return (o instanceof Integer || o instanceof Double || o instanceof Long || o instanceof Float || o instanceof BigDecimal);
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }

    /**
     * Permite la comprobacion de operadores logicos como:
     * <UL>
     * <LI>= igual que
     * <LI>! no igual que
     * <LI>O "OR" operador logico o
     * <LI>H Mayor o igua que
     * <LI>M menor o igual que
     * <LI>Y "AND" operador logico y
     * </UL>
     *
     * @param p1 Operador uno para la comprobacion
     * @param p2 Operador para la comprobacion en la evaluacion (p1 sOperador p2)
     * @param sOperador Operador logico de evaluacion
     *
     * @return Object El resultado de la operacion
     * */
    public static Object evaluarOperacion(Object p1, Object p2, String sOperador) {
        // -1 marks that no scale was given; each type then picks its own default.
        return evaluarOperacion(p1, p2, sOperador, -1);
    }

    public static Object evaluarOperacion(Object o, double d, String sOperador) {
        return evaluarOperacion(o, new Double(d), sOperador, -1);
    }

    public static Object evaluarOperacion(Object oOperador1, double dOperador2, String simbolo, int iEscala) {
        return evaluarOperacion(oOperador1, new Double(dOperador2), simbolo, iEscala);
    }

    public static Object evaluarOperacion(double dOperador1, Object oOperador2, String simbolo) {
        return evaluarOperacion(new Double(dOperador1), oOperador2, simbolo, -1);
    }

    public static Object evaluarOperacion(double dOperador1, Object oOperador2, String simbolo, int iEscala) {
        return evaluarOperacion(new Double(dOperador1), oOperador2, simbolo, iEscala);
    }

    /**
     * Permite evaluar dos Objeto de la clase Object siempre que estes dos sean comparables
     *
     * @param oOperador1 Object Operador uno
     * @param oOperador2 Object Operador dos
     * @param sOperador String Caracter para evaluar
     * @param iEscala int parametro opcional para la escala en decimales
     * @return Object con el resultado de la evaluacion
     */
    public static Object evaluarOperacion(Object oOperador1, Object oOperador2, String sOperador, int iEscala) {
        try {
            // The operands are passed in reverse order. The result depends only on the pair of
            // classes, so the order does not change the comparison type.
            String sComparacion = Operaciones.operadoresComparables(oOperador2, oOperador1);
            if (sComparacion.length() > 0) {
                if (sComparacion.equals(BigDecimal.class.toString())) {
                    // -1 means no scale was given. The BigDecimal comparison then uses the larger
                    // scale of the two operands, with 0 turned into 2.
                    if (iEscala == -1) {
                        return Operaciones.evaluarOperacion(new BigDecimal(oOperador1.toString()), new BigDecimal(oOperador2.toString()), sOperador);
                    } else {
                        return Operaciones.evaluarOperacion(new BigDecimal(oOperador1.toString()), new BigDecimal(oOperador2.toString()), sOperador, iEscala);
                    }
                } else if (sComparacion.equals(Double.class.toString()) || sComparacion.equals(Float.class.toString())) {
                    // Float operands are compared as doubles parsed from their text, e.g. 1.5F
                    // becomes 1.5.
                    if (iEscala == -1) {
                        iEscala = 2;
                    }
                    return evaluarOperacion(
                            Double.valueOf(oOperador1.toString()).doubleValue(),
                            Double.valueOf(oOperador2.toString()).doubleValue(),
                            sOperador, iEscala);
                } else if (sComparacion.equals(Boolean.class.toString())) {
                    // Boolean.valueOf gives true only for the text "true", in any case; any other
                    // text counts as false.
                    return evaluarOperacion(Boolean.valueOf(oOperador1.toString()).booleanValue(),
                            Boolean.valueOf(oOperador2.toString()).booleanValue(),
                            sOperador);
                } else if (sComparacion.equals(String.class.toString())) {
                    return evaluarOperacion(oOperador1.toString(), oOperador2.toString(), sOperador);
                } else if (sComparacion.equals(Integer.class.toString()) || sComparacion.equals(Long.class.toString())) {
                    // Integer and Long values become BigDecimal from their text, so they keep
                    // every digit. Rounding to the default scale of 2 has no effect on whole
                    // numbers.
                    if (iEscala == -1) {
                        iEscala = 2;
                    }
                    return evaluarOperacion(new BigDecimal(oOperador1.toString()), new BigDecimal(oOperador2.toString()), sOperador, iEscala);
                } else {
                    // Reached when both operands share a class outside the handled ones. The
                    // exception is caught below, so such pairs always yield FALSE, even for '='.
                    throw new ExceptionMotor("No se que tipo es");
                }
            } else {
                // Operands of different, non-numeric classes are compared only by their text,
                // case-sensitively, and only '=' is supported; every other operator yields FALSE.
                // A null operand ends in the catch and also yields FALSE.
                switch(sOperador.toCharArray()[0]){
                    case '=':
                        return (oOperador1.toString().compareTo(oOperador2.toString()) == 0);

                    default:
                        return Boolean.FALSE;
                }
            }

        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return Boolean.FALSE;
        }
    }

    /**
     * Indica si el objeto representa un valor entero (sin punto decimal)
     */
    private static boolean esEntero(Object o) {
        // A value counts as whole when it is not a BigDecimal or Double and its text has no '.'.
        // Float always counts as decimal, since its text is like "1.0", while a Long or a
        // non-numeric String counts as whole. A null value throws NullPointerException to the
        // caller.
        if (!(o instanceof BigDecimal) && !(o instanceof Double)) {
            if (o.toString().indexOf('.') == -1) {
                //es entero
                return true;
            } else {
                //es double
                return false;
            }
        } else {
            return false;
        }
    }

    private static BigDecimal convierteABigDecimal(Object valor) {
        try {
            // The value is read from its text, so a Double enters in its shortest form, e.g. 0.1
            // stays 0.1. Failures, including null, give ZERO.
            return new BigDecimal(valor.toString());
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return BigDecimal.ZERO;
        }
    }
}
