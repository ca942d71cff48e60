package es.selbezo.paiv.componentes;

/**
 * Two-way mapping between keys and descriptions, plus the key and description of the current
 * element.
 */
public interface InterfazObjetoCombo {
	
  /**
   * de vuelve la clave que corresponde a una descripcion
   * @return La clave de la descripcion
   */
  public String dameClave(String descripcion);
  
  /**
   * de vuelve la descripcion que corresponde a una clave
   * @return la descripcion de la clave
   */
  public String dameDescripcion(String clave);
  
  /**
   * Da vuelve la descripcion del elemento actual
   * @return la descripcion del objeto actual
   */
  public String dameDescripcion();

  /**
   * dame la clave del objeto actual
   * @return la clave del objeto actual
   */
  public String dameClave();
}
