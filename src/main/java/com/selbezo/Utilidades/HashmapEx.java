package com.selbezo.Utilidades;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hashmap cuyas claves string se envuelven en HashMapExString al guardar y
 * al consultar.
 */
public final class HashmapEx extends HashMap<Object, Object> implements Serializable {
  private static final long serialVersionUID = -8184724060916598255L;

  /**
   * Override del metodo para obtener el valor de una clave del hashmap.
   * @param key clave
   * @return valor del hash para la clave
   */
  public Object get(final Object key) {
    // Every key goes through HashMapExString before reaching the map, so keySet and entrySet
    // expose wrappers, not the original strings.
    return super.get(new HashMapExString(key));
  }

  /**
   * Add a new key-value pair.
   * @param key The string key.
   * @param value The object to hold in the hash.
   */
  public Object put(final Object key, final Object value) {
    return super.put(new HashMapExString(key), value);
  }

  /**
   * Indica si existe la clave en el hashmap.
   * @param key clave
   * @return true si la clave existe
   */
  public boolean containsKey(final Object key) {
    return super.containsKey(new HashMapExString(key));
  }

  /**
   * Elimina la clave del hashmap.
   * @param key clave
   * @return valor anterior para la clave
   */
  public Object remove(final Object key) {
    return super.remove(new HashMapExString(key));
  }

  /**
   * Copia todos los pares clave-valor envolviendo las claves.
   * @param m mapa origen
   */
  public void putAll(final Map<? extends Object, ? extends Object> m) {
    // Each entry goes through put, so copied keys are wrapped the same way as single puts.
    for (Map.Entry<? extends Object, ? extends Object> e : m.entrySet()) {
      put(e.getKey(), e.getValue());
    }
  }
}
