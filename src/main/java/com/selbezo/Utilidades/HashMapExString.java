package com.selbezo.Utilidades;

/**
 * Clase extendida del tipo String para HashmapEx
 */
public final class HashMapExString {
  private String mString = null;

  /**
   * Crea un nuevo objeto extendido
   * @param  obj Objeto a extender
   */
  public HashMapExString(final Object obj) {
    // A non-String key fails here with ClassCastException when it is wrapped.
    mString = (String)obj;
  }

  /**
   * Override del metodo toString
   * @return string, valor del string del objeto extendido
   */
  public String toString() {
    return mString;
  }

  /**
   * Override del metodo equals
   * @param obj Objeto a comparar
   * @return verdadero o falso dependiendo de si es igual o no el objeto de entrada
   *         con el objeto actual
   */
  public boolean equals(final Object obj) {
    if (obj == null)
      return mString == null;
    // The comparison is case-sensitive and only against another HashMapExString.
    return mString.equals(((HashMapExString)obj).mString);
  }

  /**
   * Override del metodo hashcode
   * @return valor entero con el hascode del string
   */
  public int hashCode() {
    // A wrapped null throws here, so null keys cannot be stored or looked up through HashmapEx.
    return mString.hashCode();
  }
}
