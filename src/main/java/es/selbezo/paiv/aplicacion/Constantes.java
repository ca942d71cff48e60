package es.selbezo.paiv.aplicacion;

import java.awt.Color;

/**
 * Clase que contiene todas las constantes de la aplicación
 */
public final class Constantes
{
    /**
     * Colours are held in mutable static fields and stay null until the matching setter runs.
     * Every getter returns whatever was last assigned, null included.
     */
    private static Color colorBKCabNif;

    private static Color colorBK;
    private static Color colorBkOscuro;
    private static Color colorBkClaro;
    private static Color colorDlgBk;

    /**
     * Para la pantalla de inicio
     */
    private static final String FECHAINICIOCAMPANYA = "15041996";   // Fecha de inicio de la campaña de IVA
    /**
     * This is an absolute classpath path. The leading slash makes Class.getResource resolve it
     * from the classpath root rather than the caller's package, and the trailing slash lets
     * callers append a bare file name such as "apply.png".
     */
    private static final String DIRECTORIO_IMAGENES = "/es/selbezo/paiv/aplicacion/images/";
    private static final String DIRECTORIO_RED = "Directorio Red";

    /**
     * Para la ayuda de caracter General
     */
    private static final String DIR_HLP = "HLP/JAVAHELP/";  // Directorio html
    private static final String URL_AYUDA_ONLINE = "http://ayuda.example/padres/iva2011/aos_iva2011.xml";
    private static final int TIMEOUT_ESPERA_AOS=5000;

    /*
     * Longitud campos Bdecimal
     */
    private static final int LONGITUD_CAMPOS_BDECIMAL = 17;

    /*
     * Fuente
     */
    private static final int MIN_FUENTE = 0;
    /**
     * Font sizes form the closed range 0..5; nothing in this class enforces it.
     */
    private static final int MAX_FUENTE = 5;

    /*
     * Ejercicio al cual hace referencia la declaración.
     */
    private static final int EJERCICIO = 2011;
    /**
     * Número de dos cifras del ejercicio en curso
     */
    private static final int EJER = 11;
    /**
     * This is the only mutable number here. It starts at 365 and setmDiasEjercicio may change it
     * at run time, so read it through the getter each time.
     */
    private static int mDiasEjercicio = 365;
    /**
     * Versión del programa.
     */
    private static final String VERSION = "0.60";

    /**
     * Revision del programa. Vacio para la version definitiva.
     */
    private static final String REVISION = "";
    /**
     * El máximo de declaraciones recientes mostrado
     */
    private static final int MAXIMO_DECLARACIONES_RECIENTES = 5;
    /**
     * Cap on stored declarations, separate from the five shown in the recent list.
     */
    private static final int NUMERO_MAXIMO_DECLARACIONES = 50;
    /**
     * El máximo de letras en el nombre de la declaración.
     */
    private static final int LONGITUD_MAXIMA_NOMBRE_DECLARACION = 50;
    /**
     * Modelo de la declaración
     */
    private static final String MODELO = "390"; // se declara modelo de impuestos
    /**
     * Nombre del impuesto afectado por el modelo
     */
    private static final String IMPUESTO = "IVA";

    /**
     * Obtener color de fondo de la cabecera
     *
     * @return Objeto Color
     */
    public static Color getColorBKCabNif()
    {
        return colorBKCabNif;
    }

    /**
     * Obtener el ejercicio en curso como cadena
     *
     * @return String ejercicio actual
     */
    public static String getEjercicioString()
    {
        // For the current EJERCICIO this yields "2011".
        return String.valueOf(getEjercicio());
    }

    /**
     * Constructor privado
     */
    private Constantes()
    {
    }

    /**
     * Asignar color de la cabecera
     *
     * @param colorBKCabNif Objeto Color
     */
    public static void setColorBKCabNif(Color colorBKCabNif)
    {
        // The field is static and unsynchronised, so the value applies to every caller in the JVM.
        // Null is accepted.
        Constantes.colorBKCabNif = colorBKCabNif;
    }

    /**
     * Obtener color al fondo
     *
     * @return Objeto Color
     */
    public static Color getColorBK()
    {
        return colorBK;
    }

    /**
     * Asignar color al fondo
     *
     * @param colorBK Objeto Color
     */
    public static void setColorBK(Color colorBK)
    {
        Constantes.colorBK = colorBK;
    }

    /**
     * Obtener Color oscuro
     *
     * @return Objeto Color
     */
    public static Color getColorBkOscuro()
    {
        return colorBkOscuro;
    }

    /**
     * Asignar color oscuro
     *
     * @param colorBkOscuro Objeto Color
     */
    public static void setColorBkOscuro(Color colorBkOscuro)
    {
        Constantes.colorBkOscuro = colorBkOscuro;
    }

    /**
     * Obtener color claro
     *
     * @return Objeto Color
     */
    public static Color getColorBkClaro()
    {
        return colorBkClaro;
    }

    /**
     * Asignar color claro
     *
     * @param colorBkClaro Objeto Color
     */
    public static void setColorBkClaro(Color colorBkClaro)
    {
        Constantes.colorBkClaro = colorBkClaro;
    }

    /**
     * Obtener color al Panel del diálogo
     *
     * @return Objeto Color
     */
    public static Color getColorDlgBk()
    {
        return colorDlgBk;
    }

    /**
     * Asignar color al Panel del diálogo
     *
     * @param colorDlgBk Objeto Color
     */
    public static void setColorDlgBk(Color colorDlgBk)
    {
        Constantes.colorDlgBk = colorDlgBk;
    }

    /**
     * Retorna la versión actual
     *
     * @return String con el identificador de la última versión
     */
    public static String getVersion()
    {
        return VERSION;
    }

    /**
     * Retorna la revisión actual
     *
     * @return String con el identificador de la última revision
     */
    public static String getRevision()
    {
        return REVISION;
    }

    /**
     * Obtener el máximo de declaraciones
     *
     * @return int máximo de declaraciones registradas
     */
    public static int getNumeroMaximoDeclaraciones()
    {
        return NUMERO_MAXIMO_DECLARACIONES;
    }

    /**
     * Código del modelo que tramita la aplicación.
     *
     * @return código del modelo que tramita la aplicación
     */
    public static String getModelo()
    {
        return MODELO;
    }

    /**
     * Longitud máxima del nombre de una declaración.
     *
     * @return longitud máxima del nombre de una declaración
     */
    public static int getLongitudMaximaNombreDeclaracion()
    {
        return LONGITUD_MAXIMA_NOMBRE_DECLARACION;
    }

    /**
     * Obtener fecha de inicio de la campaña
     *
     * @return String con la fecha de inicio de la campaña
     */
    public static String getFechainiciocampanya()
    {
        return FECHAINICIOCAMPANYA;
    }

    /**
     * Obtener el directorio donde se almacenan los iconos
     *
     * @return String con la ruta relativa donde se almacenan las imágenes
     */
    public static String getDirectorioImagenes()
    {
        return DIRECTORIO_IMAGENES;
    }

    /**
     * Obtener el nombre del directorio raiz físico en el que se encuentra la ruta relativa a inicio..
     *
     * @return String con el nombre del directorio físico raiz
     */
    public static String getDirectorioRed()
    {
        return DIRECTORIO_RED;
    }

    /**
     * Obtener la longitud máxima de un campo d tipo decimal.
     *
     * @return int con la longitud máxima de un campo
     */
    public static int getLongitudCamposBdecimal()
    {
        return LONGITUD_CAMPOS_BDECIMAL;
    }

    /**
     * Recuperar el tamaño mínimo para la fuente
     *
     * @return int tamaño mínimo de fuente
     */
    public static int getMinFuente()
    {
        return MIN_FUENTE;
    }

    /**
     * Recuperar el valor máximo para el tamaño de fuente
     *
     * @return int tamaño máximo de fuente
     */
    public static int getMaxFuente()
    {
        return MAX_FUENTE;
    }

    /**
     * El ejercicio de la declaración.
     *
     * @return int con el ejercicio actual
     */
    public static int getEjercicio()
    {
        return EJERCICIO;
    }

    /**
     * Ejercicio de dos dígitos.
     *
     * @return el ejercicio de la declaración.
     */
    public static int getEjer()
    {
        // EJER is kept apart from EJERCICIO, so the two must be changed together; for 2011 it is
        // 11.
        return EJER;
    }

    /**
     * Obtener el número de dos cifras del ejercicio en curso
     *
     * @return String con el número del ejercicio actual de dos cifras
     */
    public static String getEjerString()
    {
        // String.valueOf does not pad: 11 gives "11", but a value below 10 such as 5 would give
        // "5", not "05".
        return String.valueOf(getEjer());
    }

    /**
     * Obtener el directorio de la ayuda
     *
     * @return String con el nombre del directorio donde se encuentran los helps
     */
    public static String getDirHlp()
    {
        return DIR_HLP;
    }

    /**
     * Obtener el máximo número de declaraciones recientes
     *
     * @return int número de declaraciones recientes
     */
    public static int getMaximoDeclaracionesRecientes()
    {
        return MAXIMO_DECLARACIONES_RECIENTES;
    }

    /**
     * Numero de días válido para el año.
     *
     * @return int numero de días válidos del ejercicio
     */
    public static int getmDiasEjercicio()
    {
        return mDiasEjercicio;
    }

    /**
     * Asigna el número máximo de días para el ejercicio.
     *
     * @param mDiasEjercicio int número de días del ejercicio
     */
    public static void setmDiasEjercicio(int mDiasEjercicio)
    {
        // The value is stored as given, with no range check; zero and negative values are
        // accepted.
        Constantes.mDiasEjercicio = mDiasEjercicio;
    }

    /**
     * Recuperar la url donde se aloja la ayuda online
     *
     * @return String url de acceso a la ayuda online
     */
    public static String getUrlAyudaOnline()
    {
        return URL_AYUDA_ONLINE;
    }
       /**
     * Obtener tiempo de accesoa a la ayuda online
     *
     * @return int tiempo de espera TIMEOUT_ESPERA_AOS
     */
    public static int getTimeoutEsperaAos()
    {
        return TIMEOUT_ESPERA_AOS;
    }
    
    /**
     * Obtener nombre del impuesto afectado por la aplicación.
     *
     * @return String nombre del impuesto
     */
    public static String getImpuesto()
    {
        return IMPUESTO;
    }
}
