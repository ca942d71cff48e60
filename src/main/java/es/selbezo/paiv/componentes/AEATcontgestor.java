package es.selbezo.paiv.componentes;

/**
 * Adds record handling to the container contract: moving back, forward or to a position, deleting,
 * creating, and refreshing the buttons.
 */
public interface AEATcontgestor extends AEATcontenedores {
  // Volver al registro anterior
  /**
 * Retrocede al registro anterior.
 *
 * @return boolean
 */
public boolean retroceder();
  // ir a un registro concreto
  /**
 * Va al registro de la posición indicada.
 *
 * @param posicion int
 * @return boolean
 */
public boolean irA(int posicion);
  // Borrado de un registro
  /**
 * Borra el registro actual.
 *
 * @return boolean
 */
public boolean borrar();
  // avanzar al registro siguiente
  /**
 * Avanza al registro siguiente.
 *
 * @return boolean
 */
public boolean avanzar();
  // crear un nuevo registro
  /**
 * Crea un nuevo registro.
 */
public void nueva();
  // cambia los botones de forma automática
  /**
 * Actualiza los botones.
 *
 * @return int
 */
public int cambiaBotones();

}
