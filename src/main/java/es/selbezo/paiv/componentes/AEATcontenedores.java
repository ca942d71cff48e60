package es.selbezo.paiv.componentes;

/**
 * Contract for panels that load their content, report errors, give initial focus and restore their
 * initial values.
 */
public interface AEATcontenedores {
  // Cargar el contenido del elemento
  /**
 * Carga el contenido del contenedor.
 *
 * @return boolean
 */
public boolean cargar();
  // verifica si hay algún error
  /**
 * Indica si hay algún error.
 *
 * @return boolean
 */
public boolean getError();
  // verifica si se ha cargado o se ha pasado algún contenido
  /**
 * Indica si el contenedor tiene contenido.
 *
 * @return boolean
 */
public boolean tieneContenido();
  // colocar el foco en el primer elemento visible
  /**
 * Coloca el foco inicial.
 */
public void setInitialFocus();
  // restaura los valores iniciales
  /**
 * Restaura los valores iniciales.
 */
public void restaurarValoresIniciales();
}
