package es.selbezo.paiv.componentes;

import java.sql.ResultSet;

/** <b>Nombre:</b> AccesoBasesDeDatosCloudScape. <br>
 * */


public interface AccesoBasesDeDatosCloudScape {

	/**
	 * Conecta con la base de datos de CloudScape.
	 * @return
	 * 	true si la conexión ha sido OK
	 */
	public boolean conectar();
	
	/**
	 * Comprueba si un determinado objeto está conectado o no.
	 * @return
	 * 		Verdadero si el objeto está conectado, falso en caso contrario.
	 */
	public boolean estaConectada();
	
	/**
	 * Desconecta la conexión actual de base de datos (aunque el objeto siga existiendo). 
	 */
	public void desconectar();

	/**
	 * Devuelve un pointero a un ResultSet con la tabla de la base de datos (que cumple las condiciones).
	 * 
	 * Esto nos dara la data ya descifrada.
	 * 
	 * @param tabla Nombre de la tabla donde se realizará la consulta
	 * @param campoCondicion Campo que se usa para buscar
	 * @param valorCondicion Valor que tiene que cumplir la condicion
	 * @return El puntero aun ResultSet con el resultado de la consulta
	 */
	public ResultSet dameTabla(String tabla, String campoCondicion, String valorCondicion);
	
	
	/**
	 * Devuelve la información de un campo de la base de datos.
	 * 
	 * Esto nos dara la data ya descifrada.
	 * @param tabla Nombre de la tabla donde se realizará la consulta
	 * @param campoCondicion Campo que se usa para buscar
	 * @param valorCondicion Valor que tiene que cumplir la condicion
	 * @param campoDato Nombre del campo que queremos devolver
	 * @return String con la información solicitada o null si no se ha encontrado el resultado
	 */
	public String dameCampo(String tabla, String campoCondicion, String valorCondicion, String campoDato);
	
}
