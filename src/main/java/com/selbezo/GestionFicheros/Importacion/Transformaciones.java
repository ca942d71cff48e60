/*
 * Applies one field-level transformation to a value and returns an encoded result string. The
 * transformation text is either a function name or "parameter:FUNCTION" split at the colon, and a
 * chain of case-insensitive comparisons picks the function. Results are mostly "1:" plus the new
 * value, the bare value when there is nothing to change, or "0:" plus the value when
 * MAYUSCULASACENTUADAS changed nothing. Any exception, including an unknown function name, is
 * reported and null is returned. The three formatters are created once per instance and reused on
 * every call.
 */
package com.selbezo.GestionFicheros.Importacion;

import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.Utilidades.Validaciones;
import com.selbezo.formateador.FormateadorCadena;
import com.selbezo.formateador.FormateadorNIF;
import com.selbezo.formateador.FormateadorRellenarCadenaConCaracterDefinido;

/**
 * Clase que contiene la ejecución de transformaciones que se aplican a nivel de campo.
 * Las transformaciones se identifican dentro de la partida (campo de partidas de la tabla);
 * se separan a nivel de : para aplicar una función u otra.
 */
public final class Transformaciones {
    
    /**
     * Formatter used by AJUSTARNOMBRE before the value is refit to its original length.
     */
    private FormateadorCadena formatCad = null;
    /**
     * Filler built with a space and length 0; AJUSTARNOMBRE passes its own character and length on
     * each call.
     */
    private FormateadorRellenarCadenaConCaracterDefinido relleno = null;
    /**
     * Formatter used by AJUSTARNIF, whose spaces are afterwards replaced with zeros.
     */
    private FormateadorNIF formatNif = null;

    public Transformaciones(){
        formatCad = new FormateadorCadena();
        relleno = new FormateadorRellenarCadenaConCaracterDefinido(' ', 0);
        formatNif  = new FormateadorNIF();
    }                    
    /**
     * 
     * @param aValor Valor que recibe del motor
     * @param aTransformacion Tipo de transformación a aplicar
     * @return Valor transformado
     */
    public String ejecutarTransformacion(final String aValor, final String aTransformacion){            

            
            String lParametrosDeTransformacion = "";
            String lTransformacion = aTransformacion;
            String lValor = aValor;
            try {

                // Only the first two pieces are used: the first becomes the parameter and the
                // second the function name; with a single piece the whole text is the function and
                // the parameter stays empty. For example "0,5:RELLENAIZQUIERDA" gives parameter
                // "0,5" and function RELLENAIZQUIERDA.
                String[] lParametros = StringUtility.split(lTransformacion, ":");                
                if (lParametros.length > 1){
                    lParametrosDeTransformacion = lParametros[0];
                    lTransformacion = lParametros[1];
                }                        
                if (lTransformacion.equalsIgnoreCase("CDATE")){
                    // Blank values pass through unchanged without the "1:" prefix.
                    if (lValor.trim().length() > 0){
                        // Expects year, month and day joined by "-": "yyyy-mm-ddThh" splits into
                        // "yyyy", "mm" and "ddThh", and only the first two characters of the third
                        // piece are kept, which drops any time part.
                        String[] lDatosFecha = lValor.split("-");
                        // DDMMYYYY reorders to "ddmmyyyy" and YYYYMMDD joins to "yyyymmdd"; any
                        // other parameter keeps the value as it is but still marks it with "1:".
                        if (lParametrosDeTransformacion.equalsIgnoreCase("DDMMYYYY")){
                            String lStrAux = lDatosFecha[2].substring(0, 2);
                            lStrAux += lDatosFecha[1];
                            lStrAux += lDatosFecha[0];
                            lValor = lStrAux;
                        }else if (lParametrosDeTransformacion.equalsIgnoreCase("YYYYMMDD")){
                            String lStrAux = lDatosFecha[0];
                            lStrAux += lDatosFecha[1];
                            lStrAux += lDatosFecha[2].substring(0, 2);
                            lValor = lStrAux;
                        }
                        lParametrosDeTransformacion = "1:" + lValor;
                    }else{
                        lParametrosDeTransformacion = lValor;
                    }
                }else if (lTransformacion.equalsIgnoreCase("CDATE/")){
                    // Blank values and the literal "00000000" are returned bare.
                    if (lValor.trim().length() > 0 && !lValor.equalsIgnoreCase("00000000")){
                        // Expects day, month and year joined by "/": for "dd/mm/yyyy" the YYYYMMDD
                        // parameter builds "yyyymmdd" from the first four characters of the year
                        // piece; other parameters keep the value and still prefix "1:".
                        String[] lDatosFecha = lValor.split("/");                                       
                        if (lParametrosDeTransformacion.equalsIgnoreCase("YYYYMMDD")){
                            String lStrAux = lDatosFecha[2].substring(0, 4);
                            lStrAux += lDatosFecha[1];
                            lStrAux += lDatosFecha[0];
                            lValor = lStrAux;
                        }
                        lParametrosDeTransformacion = "1:" + lValor;
                    }else{
                        lParametrosDeTransformacion = lValor;
                    }
                }else{
                    
                // Formato SIVACIO:valor o SICERO:valor, se intercambian transformación y parámetro
                if (lParametrosDeTransformacion.equalsIgnoreCase("SIVACIO") || 
                    lParametrosDeTransformacion.equalsIgnoreCase("SICERO")){
                    // For example "SIVACIO:N" first splits into parameter SIVACIO and function N,
                    // and the swap makes N the replacement value and SIVACIO the function.
                    lParametrosDeTransformacion = lParametros[1];
                    lTransformacion = lParametros[0];
                }
                if (lTransformacion.equalsIgnoreCase("SIVACIO")){                                        
                        // A null, empty or blank value is replaced by the parameter, so
                        // "SIVACIO:N" on "  " gives "1:N"; any other value comes back bare.
                        if ((lValor == null) || (lValor.trim().length() == 0))
                        {
                            lParametrosDeTransformacion = "1:" + lParametrosDeTransformacion;
                        }else{
                            lParametrosDeTransformacion = lValor;
                        }
                }else{
                    if (lTransformacion.equalsIgnoreCase("SICERO")){
                        // Only a value that trims to exactly "0" is replaced: "SICERO:X" on " 0 "
                        // gives "1:X", while "00" is returned bare.
                        if ((lValor != null) && (lValor.trim().equalsIgnoreCase("0")))
                        {
                            lParametrosDeTransformacion = "1:" + lParametrosDeTransformacion;
                        }else{
                            lParametrosDeTransformacion = lValor;
                        }
                    }else{
                        if (lTransformacion.equalsIgnoreCase("RELLENAIZQUIERDA") || 
                             lTransformacion.equalsIgnoreCase("RELLENADERECHA")) {

                            // The parameter must be "filler,length", for example "0,5"; anything
                            // else throws and the caller gets null.
                            String [] lValoresParametros = lParametrosDeTransformacion.split(",");
                            if (lValoresParametros.length != 2){
                                throw new ExceptionMotor("Los parámetros de la transformación " + lTransformacion + " no tiene el formato esperado");
                            }
                            // A length that is not a number throws NumberFormatException, which
                            // also ends in null.
                            int lNumPosiciones = Integer.valueOf(lValoresParametros[1]);                            
                            if (lValor.length() < lNumPosiciones){
                                // The filler text is added on each pass until the length is
                                // reached, so "0,5" turns "42" into "00042", returned as
                                // "1:00042"; a value already at or over the length is returned
                                // bare.
                                while (lValor.length() < lNumPosiciones){
                                    if (lTransformacion.equalsIgnoreCase("RELLENAIZQUIERDA"))
                                    {
                                        lValor  = lValoresParametros[0] + lValor;
                                    }else{
                                        lValor  = lValor + lValoresParametros[0];
                                    }
                                }
                                lParametrosDeTransformacion =  "1:" + lValor;
                            }else{
                                lParametrosDeTransformacion = lValor;
                            }
                        }else{
                            if (lTransformacion.equalsIgnoreCase("MAYUSCULAS")){
                                // With no parameter the result is "1:" plus the upper-cased value;
                                // with a parameter, that text is the prefix instead, so
                                // "P:MAYUSCULAS" on "ab" gives "PAB".
                                if (lParametrosDeTransformacion.length() == 0){
                                    lParametrosDeTransformacion =  "1:";
                                }
                                lParametrosDeTransformacion +=  lValor.toUpperCase();
                            }else if (lTransformacion.equalsIgnoreCase("LONGITUDREGISTRO")){
                                if (lParametrosDeTransformacion.length() == 0){
                                    lParametrosDeTransformacion =  "1:";
                                }
                                lParametrosDeTransformacion +=  lValor;
                            }// Formatea el nombre manteniendo la longitud original del valor
                            else if (lTransformacion.equalsIgnoreCase("AJUSTARNOMBRE")){                    
                                // The length is taken before formatting and handed to the filler,
                                // so the output is refit to the original length of the field; the
                                // prefix rule is the same as for MAYUSCULAS.
                                int lLongitudCampoReceptor = lValor.length();                    
                                String lDatosSalida = formatCad.formatearHaciaMotor(lValor).toString();
                                if (lDatosSalida == null){
                                    return null;
                                }
                                lDatosSalida = relleno.formatearHaciaMotor(lDatosSalida, ' ', lLongitudCampoReceptor).toString();
                                if (lDatosSalida == null){
                                    return null;
                                }
                                if (lParametrosDeTransformacion.length() == 0){
                                   lParametrosDeTransformacion =  "1:";
                                }
                                lParametrosDeTransformacion =  lParametrosDeTransformacion + lDatosSalida;
                            }else if (lTransformacion.equalsIgnoreCase("AJUSTARNIF")){                    
                                   String lDatosSalida = formatNif.formatearHaciaMotor(lValor).toString();
                                   if (lDatosSalida == null){
                                       return null;
                                   }
                                   // Every space in the formatted NIF becomes "0", and the prefix
                                   // rule is the same as for MAYUSCULAS.
                                   lDatosSalida = lDatosSalida.replaceAll(" ", "0");
                                   if (lParametrosDeTransformacion.length() == 0){
                                      lParametrosDeTransformacion =  "1:";
                                   }
                                   lParametrosDeTransformacion =  lParametrosDeTransformacion + lDatosSalida;
                            }else if (lTransformacion.equalsIgnoreCase("MAYUSCULASACENTUADAS")){ 
                                String lValorOriginal = lValor;
                                // Each acute-accented vowel in either case, and ü or Ü, becomes
                                // the plain capital vowel; every other character, including plain
                                // lower-case letters, is left alone, so "Pérez" becomes "PErez".
                                char[] lValores = lValor.toCharArray();
                                for ( int i = 0 ; i < lValor.length(); ++i){                                    
                                    switch (lValores[i]) {
                                        case 'á':                                                                                                                 
                                        case 'Á':
                                        {
                                           lValores[i] = 'A'; 
                                           break;
                                        }
                                        case 'é':                                                                                                                 
                                        case 'É':
                                        {
                                           lValores[i] = 'E'; 
                                           break;
                                        }
                                        case 'í':                                                                                                                 
                                        case 'Í':
                                        {
                                           lValores[i] = 'I'; 
                                           break;
                                        }
                                        case 'ó':                                                                                                                 
                                        case 'Ó':
                                        {
                                           lValores[i] = 'O'; 
                                           break;
                                        }
                                        case 'ú':                                                                                                                 
                                        case 'Ú':
                                            case 'ü':                                                                                                                 
                                        case 'Ü':
                                        {
                                           lValores[i] = 'U'; 
                                           break;
                                        }                                                                        
                                    }
                                }                                
                                lValor = String.valueOf(lValores);  
                                // "0:" signals that no character was replaced, "1:" that at least
                                // one was.
                                if (lValorOriginal.equals(lValor)){
                                    lParametrosDeTransformacion = "0:" + lValor;
                                }else{
                                    lParametrosDeTransformacion = "1:" + lValor;
                                }
                            }else if (lTransformacion.equalsIgnoreCase("CARACTERESNOALFANUM")){ 
                                int lLongitud = lValor.length();                                
                                // Every character failing the esAlfanumericaAEAT check is
                                // replaced, in all its occurrences, with a space; replace keeps
                                // the length, so the loop bound and the charAt index stay valid
                                // while the value changes. The result is always prefixed "1:".
                                for (int i = 0; i < lLongitud; ++i) {
                                    final int aIndex = i;
                                    final char lCaracter = lValor.charAt(aIndex);
                                    if (!Validaciones.esAlfanumericaAEAT(lCaracter)){
                                        lValor = lValor.replace(lCaracter, ' ');
                                    }                                    
                                }
                                lParametrosDeTransformacion =  "1:" + lValor;
                            }else if (lTransformacion.equalsIgnoreCase("CARACTERESNOALFABETICOS")){   
                                int lLongitud = lValor.length();
                                // Same scheme as the alphanumeric case, with the esAlfabeticoAEAT
                                // check deciding which characters become spaces.
                                for (int i = 0; i < lLongitud; ++i) {
                                    final int aIndex = i;
                                    final char lCaracter = lValor.charAt(aIndex);
                                    if (!Validaciones.esAlfabeticoAEAT(lCaracter)){                                        
                                        lValor = lValor.replace(lCaracter, ' ');
                                    }
                                    
                                }
                                lParametrosDeTransformacion =  "1:" + lValor;
                            }else{
                                // El valor es constante CTE:
                                if (lTransformacion.equalsIgnoreCase("CTE:")){
                                    lParametrosDeTransformacion =  "1:" + lParametrosDeTransformacion;
                                }else{
                                    // Any other function name ends here and, through the handler,
                                    // makes the method return null.
                                    throw new ExceptionMotor("Función " + lTransformacion + " no esperada");
                                }
                            }
                        }
                   }    
                }
                }
                return lParametrosDeTransformacion;
    
            } catch (Exception ex) {
                // Null is distinct from every encoded result, so it is the only sign of a failed
                // transformation.
                FuncionesUtiles.muestraError(ex);
                return null;
            }            
            
              
    }                   

    
}
