package com.selbezo.OrigenDatos;

import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;

import java.math.BigDecimal;
import java.util.Map;

/**
* Almacenamiento generico para salida a ficheros o BBDD.
*/

public interface IOrigenDatos
{
	/**
	 * Reports whether this store accepts SQL. The misspelled name is part of the interface, so
	 * every implementation must declare it exactly as written here.
	 */
	public boolean getSopportsSQL();


    /**
	* Indica si se debe abrir el almacén de datos a menor nivel
	*
	* @return
	* <B>True:</B> Se ha aperturado correctamente la estructura
	* de datos de soporte. <B>False:</B> Algo ha fallado
	*/
    
	public boolean abrirAlmacenamiento();

    /**
	* Indica si se debe abrir el almacén de datos a menor nivel
	*
	* @param configuracion
	* Cualquier objeto de soporte de datos
	*
	* @return
	* <B>True:</B> Se ha aperturado correctamente la estructura
	* de datos de soporte. <B>False:</B> Algo ha fallado
	*/
	public boolean abrirAlmacenamiento(Object configuracion);

    /**
	* Cierra el almacén de datos
	*
	* @return
	* <B>True:</B> Se ha cerrado correctamente el almacén de datos.
	* <B>False:</B> Algo ha fallado
	*/
	public boolean cerrarAlmacenamiento();

    /**
	* Debe de indicar comienzo de transacción (si esta lo soporta)
	*
	* @return <B>True:</B> Se ha posicionado el inicio
	* de transacción.
	* <B>False:</B> Algo ha fallado
	*/
	public boolean beginTrans();    
    
    
    /**
	* Debe de indicar final correcto de transacción (si esta lo soporta)
	*
	* @return <B>True:</B> Se ha posicionado la marca correcta
	* en el almancén de datos.
	* <B>False:</B> Algo ha fallado
	*/
	public boolean commitTrans();

    /**
	* Comprueba si se está en transacción
	*
	* @return <B>True:</B> Se está en transacción.
	* <B>False:</B> No se está en transacción
	*/
	public boolean inTrans();

    /**
	* Deshacer operaciones desde el último inicio de transacción
	* --y problemas anteriores.
	*
	* @return <B>True:</B> Transacción cancelada.
	* <B>False:</B> No se ha podido cancelar la transacción.
	* @see #rollBack(boolean)
	*/
	public boolean rollBack();


    /**
	* Deshacer operaciones desde el último inicio de transacción
	*
	* @param todoAtras <B>True:</B> Retornar todo el marco
	* de descuentos atrás.
	* @return <B>True:</B> Transacción cancelada.
	* <B>False:</B> No se ha podido cancelar la transacción.
	*/
	public boolean rollBack(boolean todoAtras);


    /**
	* Anniade un registro nuevo a la clase tabla
	*
	* @param tabla
	* Tabla donde depositar nuevo registro
	*
	* @return
	* Nuevo registro en la tabla en forma de número de id.
	* Si retorna -1 es erroneo realizar la llamada.
	*/
	public long anniadirRegistro(TablaMotor tabla);

    /**
	* Borra un registro de la tabla
	*
	* @param tabla
	* Tabla actual hacia la que se desea ir
	*
	* @return
	* <B>True:</B> Se ha borrado el registro.
	* <B>False:</B> Algo ha fallado
	*/
	public boolean borrarRegistro(TablaMotor tabla);


    /**
	* Recupera el número de registros que soporta la clase tabla
	*
	* @param tabla
	* Tabla actual hacia la que se desea averiguar modRegistros
    *
	* @return
	* Numero de registros en la tabla.
    * -1 en caso de error
	*/

	public long recordCount(TablaMotor tabla);


    /**
	* Actualiza el estado del campo de la tabla actual
	* Tabla Descuentos <BR>
	* NOMBRES_PARTIDAS_CONOCIDOS.NOM_CONCEPTO
	* Estado de Campo de Tabla
	*
    * @param tabla
	* Tabla actual hacia la que se desea ir
	* @param nombreCampo
	* Nombre del Campo al cual establecera el estado
	* @param estadoNuevo
	* Estado del Dato que pondremos
	*/
    public boolean establecerEstado(TablaMotor tabla, String nombreCampo, int estadoNuevo);


    /**
	* Actualiza el estado del campo de la tabla actual
	* Tabla Descuentos <BR>
	* NOMBRES_PARTIDAS_CONOCIDOS.NOM_CONCEPTO
	* Estado de Campo de Tabla
	*
    * @param tabla
	* Tabla actual hacia la que se desea ir
	* @param nombreCampo
	* Nombre del Campo al cual establecera el estado
	* @param estadoNuevo
	* Estado del Dato que pondremos
	*/
	public boolean establecerEstado(TablaMotor tabla, String nombreCampo, String estadoNuevo);


	/**
	* Actualiza la partida contenida en el campo al valor Double facilitado.
	* El valor de la partida es siempre opcional.
	* NOMBRES_PARTIDAS_CONOCIDOS.IMP_DEVENGOS
	*
	* @param tabla
	* Tabla actual hacia la que apuntara
	* @param nombreCampo
	* Información de la actual gramática del campo
	* @param valor
	* Double de valor a establecer
	*/
	public boolean establecerPartida(TablaMotor tabla, String nombreCampo, double valor);
    /**
     * These are typed variants of the double setter above. Java chooses the overload from the
     * static type at the call site, so a number held in an Object variable reaches the Object
     * variant, not the int or long one.
     */
    public boolean establecerPartida(TablaMotor tabla, String nombreCampo, int valor);
    public boolean establecerPartida(TablaMotor tabla, String nombreCampo, long valor);
    public boolean establecerPartida(TablaMotor tabla, String nombreCampo, String valor);
    public boolean establecerPartida(TablaMotor tabla, String nombreCampo, boolean valor);
    /**
     * With both String and Object overloads present, a bare null argument picks the String variant
     * because it is the more specific one. Cast the null to reach the Object variant.
     */
    public boolean establecerPartida(TablaMotor tabla, String nombreCampo, Object valor);
    /**
     * This is an untyped read of the same field the typed getters return. Callers must cast the
     * result themselves, and a wrong cast only fails at run time with ClassCastException.
     */
    public Object obtenerPartida(TablaMotor tabla, String nombreCampo);



    /**
	* Obtiene el valor de la partida del campo facilitado en la tabla seleccionada.
	* El valor de la partida es siempre opcional.
	* NOMBRES_PARTIDAS_CONOCIDOS.IMP_DEVENGOS
	*
	* @param tabla
	* Tabla actual hacia la que se desea averiguar
	* @param nombreCampo
	* Información de la actual gramática del campo
	*
	* @return
	* Valor de la partida extraida en la ubicación indicada.
    *
	*/
	public String obtenerPartidaString(TablaMotor tabla, String nombreCampo);

	/**
	 * These getters return wrapper types, so a null result is possible. Assigning that null to an
	 * int, double or boolean unboxes it and throws NullPointerException.
	 */
	public Integer obtenerPartidaInteger(TablaMotor tabla, String nombreCampo);
    public Double obtenerPartidaDouble(TablaMotor tabla, String nombreCampo);
    public BigDecimal obtenerPartidaBigDecimal(TablaMotor tabla, String nombreCampo);
    public Boolean obtenerPartidaBoolean(TablaMotor tabla, String nombreCampo);


    /**
	* Obtiene el valor del estado del campo-regla facilitado
	* en la tabla seleccionada.
	* El valor de la partida es siempre opcional.
	* NOMBRES_PARTIDAS_CONOCIDOS.IMP_DEVENGOS
	*
	* @param tabla
	* Tabla actual hacia la que se desea averiguar
	* @param nombreCampo
	* Informacion de la actual tabla
    *
	* @return
	* Estado de Campo de Tabla
	*/
	public int obtenerEstado(TablaMotor tabla, String nombreCampo);


    /**
	* Obtiene el valor del registro marcado en filtro
	* de la tabla seleccionada.
	*
	* @param tabla
	* Tabla actual hacia la que se desea averiguar
	*
	* @return
	* Tupla con la información a extraer.
	*/
	public Map<String,TablaMotorEntrada> obtenerRegistroFiltroEnPosicion(TablaMotor tabla);


    /**
	* Retorna una copia del objeto que almacena la auténtica estructura
     * de datos. Esta función permite manipular aguas arribas la estructura
     * de datos.
	*
	* @return
	* Devuelve un clon del objeto del tipo motor
	*/

  	public Object clona();


   /**
   * Retorna el estado a la estructura marcada en el
   * parametro origen
   * Estructura de Datos, con los datos en un punto
   * determinado.
   *
   * @param origen
   * Cualquier objeto de soporte de datos
   *
   * @return
   * <B>True:</B> Se ha restaurado la estructura.
   * <B>False:</B> Algo ha fallado
   */

    
    public boolean restauraDocumento(Object origen);

    /**
	* Busca en el registro actual indicado en el filtro <B>todos</B>
	* los registros con el mismo ID
	*
	* @param tabla
	* Tabla actual hacia la que se desea ir
	*
	* @return
	* <B>True:</B> Se ha limpiado el registro.
	* <B>False:</B> Algo ha fallado
	*/
	public boolean limpiaRegistro(TablaMotor tabla);




};
