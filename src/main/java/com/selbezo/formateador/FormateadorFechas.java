package com.selbezo.formateador;

import java.util.Map;

/**
 * Defaults to the day/month/year mask with "/" as separator. The engine side always uses AAAAMMDD.
 */
public final class FormateadorFechas extends Formateador implements IFormateadorDesdeMotor {

    public FormateadorFechas() {
        setMascaraFechaEnControlVisualizacion(TiposMascaraFechas.MSK_DD_MM_AAAA);
        setSeparadorFechas("/");
    }


    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        // Este formateador no necesita ninguna propiedad.
    }


    /**
     * Formatea hacia el motor reemplazando para ello los espacios por ceros en zonas no cargadas.
     */
    public Object formatearHaciaMotor(String entrada) {
        return limpiarBarrasFecha(entrada);
    }


    public Object formatearDesdeMotor(String entrada) {
        return formatearHaciaLaVista(entrada);
    }


    /**
     * Limpia las barras que se puedan generar por insertar ceros en zonas en blanco y pone ceros en las zonas no 
     * cargadas.
     * 
     * @param entrada Cadena con barras y/o espacios en blanco
     * @return Fecha con ceros en lugar de barras y/o espacios en blanco
     */
    private String limpiarBarrasFecha(String entrada) {

        // Rellenamos la fecha con ceros por delante
        String fechal = entrada;
        fechal = fechal.replace(' ', '0');
        // Los valores de la fecha
        String valorDia = "00";
        String valorMes = "00";
        String valorAnio = "0000";
        // La cadena de salida que nos piden
        String fechaConformada = null;
        // Partimos en tres valores la fecha
        String[] campos =  fechal.split(getSeparadorFechas());
        // The year is taken from the unfilled split. Otherwise trailing spaces would turn "24  "
        // into 2400 instead of 24.
        String[] camposSinRellenar =  entrada.split(getSeparadorFechas());

        if (campos != null) {

            switch (getMascaraFechaEnControlVisualizacion()) {

                case TiposMascaraFechas.MSK_DD_MM_AAAA:
                    if (campos.length == 3) {
                        valorDia = campos[0];
                        valorMes = campos[1];
                        valorAnio = formatearAnio4Posiciones(camposSinRellenar[2]);
                    }
                    break;
                // For this mask the fields are read in year, month, day order.
                case TiposMascaraFechas.MSK_AAAA_DD_MM:
                    if (campos.length == 3) {
                        valorAnio = formatearAnio4Posiciones(camposSinRellenar[0]);
                        valorMes = campos[1];
                        valorDia = campos[2];
                    }
                    break;
                // An unknown mask returns the input exactly as received.
                default:
                    // Si no hemos implementado la máscara la devolvemos sin formateo

                    return entrada;

            }

        }

        fechaConformada = valorAnio + valorMes + valorDia;

        return fechaConformada;

    }


    /**
     * Realiza el formateo del año pasado al motor con 4 cifras siempre.
     * 
     * @param anio El año con 2 digitos
     * 
     * @return El año formateado con 4 dígitos
     */
    private String formatearAnio4Posiciones(String anio) {

        String anioActual = anio;
        String anioConformado = anioActual;

        Integer anioEntero = null;

        try {

            anioEntero = Integer.valueOf(anioActual.trim());
            if (anioEntero < 100) {

                String cuatroPrimerasPosicionesAnio = "";
                String cuatroUltimasPosicionesAnio = "";

                if (anioEntero < 30) {
                    cuatroPrimerasPosicionesAnio = "20";

                    if (anioEntero < 10) {
                        if (anioEntero <= 0) {
                            // El año es siempre con 4 dígitos
                            return "2000";
                        } else {
                            // A single digit needs a leading zero: "5" becomes "2005", not "205".
                            cuatroUltimasPosicionesAnio = "0" + anioEntero;
                        }
                    } else {
                        cuatroUltimasPosicionesAnio = 
                                anioEntero + "";
                    }
                } else {
                    cuatroPrimerasPosicionesAnio = "19";
                    cuatroUltimasPosicionesAnio = anioEntero + "";
                }

                anioConformado = 
                        cuatroPrimerasPosicionesAnio.trim() + cuatroUltimasPosicionesAnio.trim();

            }

        } catch (Exception e) {
            anioConformado = "0000";

        }
        return anioConformado;
    }


    /**
     * Formatea la fecha desde el Motor con el tipo máscara de fecha definido y el separador.
     * <strong>Importante:</strong> La implementación de este método es muy concreta, para que funcione
     * le debes pasar una cadena de 8 caracteres con AAAAMMDD 
     * 
     * @see TiposMascaraFechas#MSK_AAAA_DD_MM
     * @see TiposMascaraFechas#MSK_DD_MM_AAAA
     * 
     * @param entrada La fecha con el formateo de entrada AAAAMMDD
     * @return Fecha con el formateo interno de la clase (DD-MM-AAAA para caso más concreto)
     */
    private String formatearHaciaLaVista(String entrada) {

        String entradaFecha = entrada;
        String fechaConformada = entradaFecha;

        String anio = "";
        String mes = "";
        String dia = "";

        switch (getMascaraFechaEnControlVisualizacion()) {

            case TiposMascaraFechas.MSK_DD_MM_AAAA:
                // The day takes everything from position 6 onward, so any characters beyond 8 stay
                // in it.
                dia = entradaFecha.substring(6);
                mes = entradaFecha.substring(4, 6);
                anio = entradaFecha.substring(0, 4);
                // An all-zero date such as "00000000" is shown empty.
                if (esCero(anio + mes + dia))
                    fechaConformada = "";
                else
                    fechaConformada = dia + this.getSeparadorFechas() + mes + this.getSeparadorFechas() + anio;

                break;
            case TiposMascaraFechas.MSK_AAAA_DD_MM:
                anio = entradaFecha.substring(0, 4);
                mes = entradaFecha.substring(4, 6);
                dia = entradaFecha.substring(6, 8);
                if (esCero(anio + mes + dia))
                    fechaConformada = "";
                else
                    fechaConformada = anio + this.getSeparadorFechas() + mes + this.getSeparadorFechas() + dia;
                break;
            default:
                // Si no hemos implementado la máscara la devolvemos sin formateo

                return entrada;

        }

        return fechaConformada;
    }


    /**
     * Eight digits always fit in an int. Non-numeric text counts as not zero.
     */
    private boolean esCero(String cadena) {
        boolean resultado = false;
        try {
            if (Integer.parseInt(cadena) == 0)
                resultado = true;
            else
                resultado = false;
        } catch (Exception e) {
            resultado = false;
        }
        return resultado;
    }

}
