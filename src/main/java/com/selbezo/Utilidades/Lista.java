package com.selbezo.Utilidades;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Esta clase implementa una lista enumerable basada en un Map y con soporte para
 * For Each.
 */
public final class Lista extends AbstractList<Object> {
  /** Propiedad con la tabla hash */
  final private Map<Object, Object> hash = new Hashtable<Object, Object>();

  /** Propiedad con el número real de elementos insertados en la lista */
  private int nElementosAnniadidos = 0;

  /**
   * Devuelve el valor de la posición indicada por un entero, si no se encuentra
   * se devuelve un null.
   * @param posicion Numero de elemento que queremos recuperar
   * @return Valor guardado en la tabla hash para la posicion indicada
   */
  public Object get(final int posicion) {
    // Positions are boxed to Integer keys. Values stored under other key types are counted by size
    // but never returned here.
    Integer clave = posicion;
    return hash.get(clave);
  }

  /**
   * Devuelve el número de claves distintas de la tabla hash
   * @return Tamaño de la lista
   */
  public int size() {
    // Iteration from AbstractList calls get(0) to get(size()-1), so gaps read as null. Values at
    // positions 0 and 5 give size 2 and iterate as the value at 0, then null.
    return hash.size();
  }

  /**
   * Devuelve el número real de elementos insertados en este array list. Esta
   * función debe usarse con precaución sino puede producir resultados
   * inesperados ya que no simula un comportamiento propio de un Array List
   * @return El numero de elementos añadidos
   */
  public int count() {
    // This counts every add, including overwrites: adding twice at position 0 gives count 2 and
    // size 1.
    return nElementosAnniadidos;
  }

  /**
   * Annade un elemento al arraylist nuevo
   * @param key Llave con la que guardar el objeto
   * @param value Objeto a guardar
   */
  public void anniadirElemento(final Object key, final Object value) {
    nElementosAnniadidos++;
    // Hashtable throws NullPointerException for a null key or value.
    hash.put(key, value);
  }

  /**
   * Annade un elemento al arraylist (dado para un entero)
   * @param pos Posicion del elemento
   * @param val Objeto a guardar
   */
  public void anniadirElemento(final int pos, final Object val) {
    Integer clave = pos;
    anniadirElemento(clave, val);
  }

  /**
   * Borra todos los elementos del arraylist
   */
  public void clear() {
    hash.clear();
    nElementosAnniadidos = 0;
  }

  // ***********************************************************************
  // ********** GETS/SETS ********** //

  public int countElements() {
    return nElementosAnniadidos;
  }

  public Map<Object, Object> getHash() {
    // The live table is returned, and changes made through it are not reflected in count.
    return hash;
  }
}
