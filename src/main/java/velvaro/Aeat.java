/*
 * Static helpers that turn raw form field values into printable strings. They split and truncate
 * text, format amounts in the es-ES locale or as fixed 11-digit fields, and build a numeric
 * payment string from a result, an amount and a bank account. They also look up names in tab files
 * bundled beside the class, build a timestamped reference with a check digit, and derive a short
 * name-plus-letter code from a name and an ID. The only shared state is the LETRAS constant.
 * financiero and financiero2 build their amount fields through formateaNumeros2, and anagrama
 * relies on quitar, algoritmoAnagrama and peso. Several methods catch their own exceptions and
 * report failure as an empty string, null or a fixed placeholder.
 */
package velvaro;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Aeat {

  /**
   * Twenty-three letters indexed by a value reduced modulo 23 in anagrama.
   */
  static final String LETRAS = "TRWAGMYFPDXBNJZSQVHLCKE";

  /**
   * Private so the class is used only through its static methods.
   */
  private Aeat () {
  }


  /**
   * Returns at most the first 18 characters and pairs with formateaCadenaDos, which returns the
   * rest; for a 20-character input this keeps characters 0 to 17.
   */
  public static String formateaCadenaUno(String cadena) {
    String res = "";

    if (cadena == null) {
      return "";
    }

    if (cadena.length() <= 18) {
      return cadena;
    }

    res = res + cadena.substring(0, 18);
    return res;

  }


  /**
   * Builds the payment string "90558", then a type digit, two more digits, a 20-digit account, two
   * 11-digit amounts, the last two characters of anno, and then periodo. For example, resul
   * "150.5" with importe "150.5" and fpago "2" gives "90558" + "0" + "00" + cuenta1 +
   * "00000015050" twice + year + period. Any exception, for example a null importe turning into
   * "0null", makes it return 27 X characters.
   */
  public static String financiero(String anno, String periodo, String fpago, String ent1, String suc1, String dc1,
                           String numc1, String ent2, String suc2, String dc2, String numc2, String resul,
                           String importe, String devol) {

    try {
      String cuenta1, cuenta2;
      // The four account parts are joined and parsed only to check they are numeric; a null or
      // non-digit part makes the account 20 zeros, and the length is not checked.
      try {
        cuenta1 = ent1 + suc1 + dc1 + numc1;
        Double.parseDouble(cuenta1);
      }
      catch (Exception e) {
        cuenta1 = "00000000000000000000";
      }
      try {
        cuenta2 = ent2 + suc2 + dc2 + numc2;
        Double.parseDouble(cuenta2);
      }
      catch (Exception e) {
        cuenta2 = "00000000000000000000";
      }

      String cbf = "90558";
      double dres = 0.0;
      double dimp = 0.0;

      try {
        dres = Double.parseDouble(resul);
      }
      catch (Exception e) {
        dres = 0.0;
      }
      // Prefixing "0" lets an empty importe or devol parse as zero; devol is used only when
      // importe is zero.
      dimp = Double.parseDouble("0" + importe);
      if (dimp == 0.0) {
        dimp = Double.parseDouble("0" + devol);
      }
      // Type digit: 0 for a positive result, 5 for a negative one with no amount, 1 for a negative
      // one with an amount, and 3 for zero.
      if (dres > 0.0) {
        cbf = cbf + "0";
      }
      else if (dres < 0.0) {
        if (dimp == 0.0) {
          cbf = cbf + "5";
        }
        else {
          cbf = cbf + "1";
        }
      }
      else {
        cbf = cbf + "3";
      }

      if (dres < 0.0) {
        if (dimp == 0.0) {
          cbf = cbf + "00";
        }
        else {
          cbf = cbf + "12";
        }
      }
      else {
        cbf = cbf + "00";
      }

      // Positive results with fpago "1" and zero results carry no account; other positive results
      // use the first account and negative ones the second. fpago is read only when the result is
      // positive, so a null fpago fails only then.
      if ( (dres == 0.0) || ( (dres > 0.0) && (fpago.equals("1")))) {
        cbf = cbf + "00000000000000000000";
      }
      else if (dres > 0.0) {
        cbf = cbf + cuenta1;
      }
      else {
        cbf = cbf + cuenta2;
      }

      cbf = cbf + formateaNumeros2(Double.toString(dres));

      // When there is a nonzero result but no amount, the result itself fills the second amount
      // field.
      if ( (dres != 0.0) && (dimp == 0.0)) {
        cbf = cbf + formateaNumeros2(Double.toString(dres));
      }
      else {
        cbf = cbf + formateaNumeros2(Double.toString(dimp));
      }

      String sAnno = anno;
      String sPeriodo = periodo;

      sAnno = sAnno.substring(sAnno.length() - 2);
      sPeriodo = sPeriodo.substring(sAnno.length() - 2);

      cbf = cbf + sAnno;
      cbf = cbf + sPeriodo;
      return cbf;

    }
    catch (Exception exx) {
      return "XXXXXXXXXXXXXXXXXXXXXXXXXXX";
    }

  }

  /**
   * Same layout and rules as financiero, but each account arrives as one string whose dashes are
   * stripped before the numeric check.
   */
  public static String financiero2(String anno, String periodo, String fpago, String ccc1, String ccc2,
                                   String resul, String importe, String devol
  ) {

    try {
      String cuenta1, cuenta2;
      try {
        cuenta1 = ccc1.replaceAll("-", "");
        Double.parseDouble(cuenta1);
      }
      catch (Exception e) {
        cuenta1 = "00000000000000000000";
      }
      try {
        cuenta2 = ccc2.replaceAll("-", "");
        Double.parseDouble(cuenta2);
      }
      catch (Exception e) {
        cuenta2 = "00000000000000000000";
      }

      String cbf = "90558";
      double dres = 0.0;
      double dimp = 0.0;

      try {
        dres = Double.parseDouble(resul);
      }
      catch (Exception e) {
        dres = 0.0;
      }
      dimp = Double.parseDouble("0" + importe);


      if (dimp == 0.0) {
        dimp = Double.parseDouble("0" + devol);
      }
      if (dres > 0.0) {
        cbf = cbf + "0";
      }
      else if (dres < 0.0) {
        if (dimp == 0.0) {
          cbf = cbf + "5";
        }
        else {
          cbf = cbf + "1";
        }
      }
      else {
        cbf = cbf + "3";
      }

      if (dres < 0.0) {
        if (dimp == 0.0) {
          cbf = cbf + "00";
        }
        else {
          cbf = cbf + "12";
        }
      }
      else {
        cbf = cbf + "00";
      }

      if ( (dres == 0.0) || ( (dres > 0.0) && (fpago.equals("1")))) {
        cbf = cbf + "00000000000000000000";
      }
      else if (dres > 0.0) {
        cbf = cbf + cuenta1;
      }
      else {
        cbf = cbf + cuenta2;
      }

      cbf = cbf + formateaNumeros2(Double.toString(dres));

      if ( (dres != 0.0) && (dimp == 0.0)) {
        cbf = cbf + formateaNumeros2(Double.toString(dres));
      }
      else {
        cbf = cbf + formateaNumeros2(Double.toString(dimp));
      }

      String sAnno = anno;
      String sPeriodo = periodo;

      sAnno = sAnno.substring(sAnno.length() - 2);
      sPeriodo = sPeriodo.substring(sAnno.length() - 2);

      cbf = cbf + sAnno;
      cbf = cbf + sPeriodo;
      return cbf;

    }
    catch (Exception exx) {
      return "XXXXXXXXXXXXXXXXXXXXXXXXXXX";
    }

  }

  /**
   * Returns everything after the first 18 characters, or "" when the text has 18 or fewer.
   */
  public static String formateaCadenaDos(String cadena) {
    String res = "";

    if (cadena == null) {
      return "";
    }

    if (cadena.length() <= 18) {
      return "";
    }

    res = res + cadena.substring(18, cadena.length());
    return res;

  }

  /**
   * Splits the first 20 characters into groups of 4, 8, 2, 5 and 1 joined by dots after "Ref.:".
   * Input shorter than 20 characters or null returns "", and characters past 20 are ignored.
   */
  public static String formateaReferencia(String numero) {
    try {
      String sRef = "";

      sRef = sRef + "Ref.:";
      sRef = sRef + numero.substring(0, 4) + ".";
      sRef = sRef + numero.substring(4, 12) + ".";
      sRef = sRef + numero.substring(12, 14) + ".";
      sRef = sRef + numero.substring(14, 19) + ".";
      sRef = sRef + numero.substring(19, 20);
      return sRef;
    }
    catch (Exception e) {
      return "";
    }

  }


  /**
   * es-ES symbols use '.' for grouping and ',' for decimals, so 1234567.5 becomes "1.234.567,50".
   * A plain zero returns "", and unparseable text is returned unchanged.
   */
  public static String formateaNumeros(String numero) {
    try {
      double d = Double.parseDouble(numero);
      String comp = "";
      Locale locale = new Locale("es", "ES");
      DecimalFormatSymbols dfSymbol = new DecimalFormatSymbols(locale);
      String ff = "#,###,###,##0.00";
      DecimalFormat decf = new DecimalFormat(ff, dfSymbol);
      comp = decf.format(d);
      if (comp.equals("0,00")) {
        return "";
      }
      return comp;
    }
    catch (Exception exx) {
      return numero;
    }
  }


  /**
   * Produces an 11-digit field without a separator or sign: 150.5 formats as "000000150,50" and
   * becomes "00000015050". For -150.5, the minus becomes a '0' and the leading extra digit is cut
   * off. Values above 11 digits lose their high-order digits, "" gives eleven zeros, and
   * unparseable text gives null.
   */
  public static String formateaNumeros2(String numero) {
    try {
      if (numero.equals("")) {
        return "00000000000";
      }
      double d = Double.parseDouble(numero);
      String comp = "";
      Locale locale = new Locale("es", "ES");
      DecimalFormatSymbols dfSymbol = new DecimalFormatSymbols(locale);
      String ff = "000000000.00";
      DecimalFormat decf = new DecimalFormat(ff, dfSymbol);
      comp = decf.format(d);
      comp = comp.replaceAll("\\,", "");
      comp = comp.replaceAll("-", "0");
      int x = comp.length() - 11;
      if (x <= 0) {
        return comp;
      }
      return comp.substring(x);
    }
    catch (Exception exx) {
      return null;
    }
  }


  /**
   * Same as formateaNumeros with three decimals, so zero is recognised as "0,000".
   */
  public static String formateaNumeros3(String numero) {
    try {
      double d = Double.parseDouble(numero);
      String comp = "";
      Locale locale = new Locale("es", "ES");
      DecimalFormatSymbols dfSymbol = new DecimalFormatSymbols(locale);
      String ff = "#,###,###,##0.000";
      DecimalFormat decf = new DecimalFormat(ff, dfSymbol);
      comp = decf.format(d);
      if (comp.equals("0,000")) {
        return "";
      }
      return comp;
    }
    catch (Exception exx) {
      return numero;
    }

  }


  /**
   * Codes 850 and 950 return fixed names before the table is searched. The relative name ADMON.TAB
   * resolves against this class's package on the classpath.
   */
  public static String admon(String coddelg, String codadmon) {
    try {
      String linea;
      BufferedReader fich;
      Class cl = Aeat.class;
      fich = new BufferedReader(new InputStreamReader(cl.getResourceAsStream(
          "ADMON.TAB"), Charset.forName("ISO-8859-1")));


      if (codadmon.equals("850")) {
        return "UGGE(DRI)";
      }

      if (codadmon.equals("950")) {
        return "DCGC";
      }
      String codigo = coddelg + codadmon;
      if (codigo.equals("")) {
        return "";
      }
      // Takes the first line that contains the joined code anywhere and drops its first five
      // characters. If no line matches, readLine returns null and the resulting exception makes
      // the method return null.
      do {
        linea = fich.readLine();
      }
      while (linea.indexOf(codigo) == -1);
      return linea.substring(5);
    }
    catch (Exception exx) {
      return null;
    }
  }

  /**
   * Same ADMON.TAB search as admon, keyed on codadmon alone, with no special codes.
   */
  public static String admon036(String codadmon) {
    try {
      String linea;
      BufferedReader fich;

      Class cl = Aeat.class;
      fich = new BufferedReader(new InputStreamReader(cl.getResourceAsStream("ADMON.TAB"), Charset.forName("ISO-8859-1")));

      do {
        linea = fich.readLine();
      }
      while (linea.indexOf(codadmon) == -1);

      return linea.substring(5);
    }
    catch (Exception exx) {
      return null;
    }
  }


  /**
   * Appends a 7 and eight digits taken from the clock to a model number, which must be between 100
   * and 999. It then appends a check digit equal to 7 minus the number modulo 7, with 0 used in
   * place of 7. A non-numeric model throws NumberFormatException to the caller.
   */
  static public String justificante(String sModelo) {
    String modelo = sModelo;
    if (Integer.parseInt(modelo) < 100 || Integer.parseInt(modelo) > 999) {
      return null;
    }
    String tiempo = Long.toString(System.currentTimeMillis() +
                                  System.currentTimeMillis() % 10000 * 1000000);
    int an = 7;
    // Appends more clock digits until there are at least eight to take from the end.
    while (tiempo.length() < 8) {
      tiempo = tiempo + Long.toString(System.currentTimeMillis());
    }

    modelo = modelo + Integer.toString(an);
    modelo = modelo + tiempo.substring(tiempo.length() - 8);
    long ultimacifra = 7 - Long.parseLong(modelo) % 7;
    if (ultimacifra == 7) {
      ultimacifra = 00;
    }

    modelo = modelo + Long.toString(ultimacifra);
    return modelo;


  }

  /**
   * Searches DELEG.tab for the first line containing the first two characters of coddelg and
   * returns that line from its third character. A code shorter than two characters or no match
   * gives null.
   */
  static public String deleg(String coddelg) {
    try {
      String linea, del;
      BufferedReader fich;
      Class cl = Aeat.class;
      fich = new BufferedReader(new InputStreamReader(cl.getResourceAsStream(
          "DELEG.tab"), Charset.forName("ISO-8859-1")));
      del = coddelg.substring(0, 2);

      do {
        linea = fich.readLine();
      }
      while (linea.indexOf(del) == -1);

      return linea.substring(2);
    }
    catch (Exception exx) {
      return null;
    }
  }


  /**
   * Marks "X" for any non-null value, including an empty one.
   */
  static public String xSiEtiqueta(String existe) {
    if (existe != null) {
      return "X";
    }
    else {
      return "";
    }
  }

  static public String xSi(String existe) {
    if ( (existe != null) && (existe.equals("S"))) {
      return "X";
    }
    else {
      return "";
    }
  }

  static public String xSiNo(String existe) {
    if ( (existe != null) && (existe.equals("N"))) {
      return "X";
    }
    else {
      return "";
    }
  }


  /**
   * Unlike deleg, this matches only lines that start with the two-character code; the rest of the
   * line is the returned name.
   */
  static public String provincia(String codprov) {
    try {
      String linea, cpro;
      String sProv;
      BufferedReader fich;
      Class cl = Aeat.class;
      fich = new BufferedReader(new InputStreamReader(cl.getResourceAsStream(
          "provinci.tab"), Charset.forName("ISO-8859-1")));

      cpro = codprov.substring(0, 2);
      sProv = "";
      do {
        linea = fich.readLine();
      }
      while (linea.startsWith(cpro) == false);
      sProv = linea.substring(2);
      return sProv;
    }
    catch (Exception exx) {
      return null;
    }
  }


  /**
   * Builds "ape1 ape2, nombre", for example "PEREZ, JUAN" when ape2 is null. Only the all-null
   * case returns "".
   */
  static public String apenombre(String nombre, String ape1, String ape2) {
    String salida = "";
    if (nombre == null && ape1 == null && ape2 == null) {
      return salida;
    }
    salida = salida + ape1;
    if (ape2 != null) {
      salida = salida + " ";
      salida = salida + ape2;
    }
    salida = salida + ", ";
    salida = salida + nombre;
    return salida;

  }


  /**
   * Codes outside 1 to 3, including 0, give ""; a null code throws NullPointerException.
   */
  static public String dameFormaPago(String codFP) {
    String sRet = "";
    if (codFP.equals("0")) {
      sRet = "";
    }
    else if (codFP.equals("1")) {
      sRet = "EN EFECTIVO";
    }
    else if (codFP.equals("2")) {
      sRet = "ADEUDO EN CUENTA";
    }
    else if (codFP.equals("3")) {
      sRet = "DOMICILIACION BANCARIA";
    }
    return sRet;
  }


  /**
   * Splits a dash-separated account and returns the piece at index comp, so
   * "1234-5678-90-1234567890" with comp "2" gives "90". A piece that is a single space returns "",
   * and an index out of range throws.
   */
  static public String dameComponenteCuenta(String ccc, String comp) {
    String sRet = "";
    if (ccc == null) {
      return sRet;
    }

    String[] cuenta = ccc.split("-");
    for (int i = 0; i < cuenta.length; i++) {
      if (cuenta[i].equals(" ")) {
        return sRet;
      }
    }

    return cuenta[Integer.parseInt(comp)];
  }


  /**
   * For JUAN PEREZ with ID 12345678Z: quitar gives "PEREZ  JUAN", so ana is "PER".
   * algoritmoAnagrama gives 17519, and 12345678 + 17519 = 12363197, which leaves 7 modulo 23.
   * LETRAS[7] is 'F', so the result is "PER-F". An ID shorter than 8 characters or with non-digits
   * in its first eight throws.
   */
  static public String anagrama(String nombre, String ape1, String ape2, String sDni) {
    String dni = sDni;

    if (dni == null) {
      return "     ";
    }
    else if (dni.length() == 0) {
      return "     ";
    }


    String ana, origen = "";

    origen = origen + ape1;
    if (ape2 != null) {
      origen = origen + " ";
      origen = origen + ape2;
    }
    origen = origen + ", ";
    origen = origen + nombre;

    origen = quitar(origen);

    // quitar pads to at least three characters, so this normally takes the first three.
    if (origen.length() < 3) {
      ana = origen;
    }
    else {
      ana = origen.substring(0, 3);
    }

    char ext;
    // A leading letter in the ID is replaced by '0' for the numeric part, and its weight is
    // prefixed to the name weights.
    if (! (Character.isDigit(dni.charAt(0)))) {
      ext = dni.charAt(0);
      dni = '0' + dni.substring(1);
    }
    else {
      ext = 0;
    }

    long iAna = Long.parseLong(dni.substring(0, 8)) + algoritmoAnagrama(ana, ext);

    iAna = (iAna % 23);
    ana = ana + '-';
    ana = ana + LETRAS.charAt( (int) iAna);

    return ana;
  }


  /**
   * Returns the first value unless it is empty; a null first value throws.
   */
  public static String cualRelleno(String uno, String dos) {
    if (uno.length() > 0) {
      return uno;
    }
    else {
      return dos;
    }
  }


  public static void main(String[] args) {
  }


  /**
   * Letter weights: a-n give 1-14 and o-z give 16-27 in either case, leaving 15 for ñ/Ñ (code
   * points 241 and 209). Space gives 0 and anything else -1.
   */
  private static int peso(char aCar) {

    if (aCar == ' ')
      return 0;

    if (aCar >= 'a' && aCar <= 'n')
      return (int) (aCar - 'a' + 1);

    if (aCar >= 'A' && aCar <= 'N')
      return (int) (aCar - 'A' + 1);

    if (aCar >= 'o' && aCar <= 'z')
      return (int) (aCar - 'a' + 2);

    if (aCar >= 'O' && aCar <= 'Z')
      return (int) (aCar - 'A' + 2);

    if ( (aCar == (char) 241) || (aCar == (char) 209))
      return 15;

    return -1;
  }

  /**
   * Concatenates decimal weights as digits, so "PER" gives "17"+"5"+"19" = 17519, and negative
   * weights count as 0. At most four two-digit weights fit easily in an int, and origen needs at
   * least three characters.
   */
  private static int algoritmoAnagrama(String origen, char ext) {
    int i;
    String buff = "";
    String buff2 = "";

    if (ext != 0) {
      buff = Integer.toString(Math.max(0, peso(ext)));
    }

    for (i = 0; i < 3; i++) {
      buff2 = Integer.toString(Math.max(0, peso(origen.charAt(i))));
      buff = buff + buff2;
    }

    return Integer.parseInt(buff);
  }

  /**
   * Splits on space, apostrophe, comma, Ç and Ü, drops listed filler words (case-sensitive, so
   * only upper-case ones match), and rejoins the rest with spaces.
   */
  private static String quitar(String sOrigen) {
    String origen = sOrigen;
    String seps = "[ ',ÇÜ]";
    String strResult = "";


    String[] token = origen.split(seps);

    for (int i = 0; i < token.length; i++) {
      String str = token[i];
      if (str.equals("DEL") ||
          str.equals("LAS") ||
          str.equals("DE") ||
          str.equals("LA") ||
          str.equals("EL") ||
          str.equals("Y") ||
          str.equals("LOS") ||
          str.equals("I") ||
          str.equals("SA") ||
          str.equals("SL") ||
          str.equals("SOC") ||
          str.equals("LTDA") ||
          str.equals("SAT") ||
          str.equals("CLA") ||
          str.equals("ASOC") ||
          str.equals("COOP") ||
          str.equals("SAE") ||
          str.equals("SC") ||
          str.equals("SCL") ||
          str.equals("SDAD") ||
          str.equals("SRC") ||
          str.equals("CB") ||
          str.equals("CDAD") ||
          str.equals("ANONIMA") ||
          str.equals("COMPAÑIA") ||
          str.equals("LIMITADA") ||
          str.equals("ASOCIACION") ||
          str.equals("COOPERATIVA") ||
          str.equals("BIENES") ||
          str.equals("COMUNIDAD") ||
          str.equals("PROPIETARIOS") ||
          str.equals("HNOS")

          ) {
        // palabra que no cuenta para el anagrama
      } else {
        strResult += " " + str;
      }
    }

    strResult = strResult.trim();
    origen = strResult;

    // Each abbreviation is expanded only when a space follows it, so the last word is left as is.
    // FEDEZ is replaced before FDEZ.
    origen = origen.replaceAll("FCO ", "FRANCISCO ");
    origen = origen.replaceAll("VQUEZ ", "VAZQUEZ ");
    origen = origen.replaceAll("SCHEZ ", "SANCHEZ ");
    origen = origen.replaceAll("RGUEZ ", "RODRIGUEZ ");
    origen = origen.replaceAll("RREZ ", "RAMIREZ ");
    origen = origen.replaceAll("MDEZ ", "MENENDEZ ");
    origen = origen.replaceAll("MNEZ ", "MARTINEZ ");
    origen = origen.replaceAll("JNEZ ", "JIMENEZ ");
    origen = origen.replaceAll("HDEZ ", "HERNANDEZ ");
    origen = origen.replaceAll("GRREZ ", "GUTIERREZ ");
    origen = origen.replaceAll("GLEZ ", "GONZALEZ ");
    origen = origen.replaceAll("FEDEZ ", "FERNANDEZ ");
    origen = origen.replaceAll("FDEZ ", "FERNANDEZ ");
    origen = origen.replaceAll("DGUEZ ", "DOMINGUEZ ");
    origen = origen.replaceAll("ALREZ ", "ALVAREZ ");
    origen = origen.replaceAll("/", "Ñ");
    origen = origen.replaceAll("\\'", "Ñ");
    origen = origen.replaceAll("#", "Ñ");

    origen = origen.trim();
    // Pads to three characters so callers can always take three.
    if (origen.length() == 0) {
      origen = "   ";
    }

    else if (origen.length() == 1) {
      origen = origen + "  ";
    }

    else if (origen.length() == 2) {
      origen = origen + " ";
    }
    // If the first word is one letter, only that letter and padding are kept, so "J PEREZ" becomes
    // "J  ".
    if (origen.charAt(1) == ' ') {
      origen = origen.substring(0, 2) + " ";
    }

    return origen;
  }

}
