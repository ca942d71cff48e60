package com.selbezo.ProcesadorReglas;

/**
 * <p>Title: Error.java</p>
 * <p>Description: Creamos un objeto Error que contendrá un identificador numérico de error,
 * el mensaje de error, el token o campo  que ha causado el error y un mensaje
 * adicional sobre el error que se está capturando.</p>
 */
public final class Error {
  
  /**
   * Inside this package the simple name Error refers to this class rather than java.lang.Error.
   * Code here needs the qualified name to reach the built-in one.
   */
  private int idError;
  private String msg;
  private String token;
  private String mensajeOpcional;
  private String msgFormateado;

  /**
   * Constructor por defecto.
   */
  public Error() {
    idError = 0;
    msg = "";
    token = "";
    mensajeOpcional = "";
    msgFormateado = "";
  }
  /**
   * Constructor con parámetros concretos.
   * @param idError int Identificador de error.
   * @param msg String Mensaje de error.
   * @param token String Token (campo) al que se refiere el error.
   * @param mensajeOpcional String mensaje adicional teniendo en cuenta qué error
   * se está capturando.
   */
  public Error(int idError, String msg, String token, String mensajeOpcional) {
    // msg, token and mensajeOpcional are never null, because the constructors and setters map null
    // to "". This constructor does not set msgFormateado.
    this.idError = idError;

    if(msg==null) {
      this.msg = "";
    } else {
      this.msg = msg;
    }

    if(token==null) {
      this.token = "";
    } else {
      this.token = token;
    }

    if(mensajeOpcional==null) {
      this.mensajeOpcional = "";
    } else {
      this.mensajeOpcional = mensajeOpcional;
    }
  }
  /**
   * Devuelve el identificador del error.
   * @return Identificador del error
   */
  public int getIdError() {
    return idError;
  }
  /**
   * Establece el identificador del error.
   *
   * @param idError Identificador del error.
   */
  public void setIdError(int idError) {
    this.idError = idError;
  }
  /**
   * Devuelve el mensaje del error.
   *
   * @return Mensaje del error.
   */
  public String getMsg() {
    return msg;
  }
  /**
   * Establece el mensaje del error
   *
   * @param msg Mensaje del error.
   */
  public void setMsg(String msg) {
    if(msg==null) {
      this.msg = "";
    } else {
      this.msg = msg;
    }
  }
  /**
   * Devuelve el token (o el campo) que ha originado el error.
   *
   * @return Token del error.
   */
  public String getToken() {
    return token;
  }
  /**
   * Establece el token donde se ha cometido el error.
   *
   * @param token Token del error.
   */
  public void setToken(String token) {
    if(token==null) {
      this.token = "";
    } else {
      this.token = token;
    }
  }
  /**
   * Devuelve el mensaje adicional al error.
   *
   * @return String Mensaje adicional al error.
   */
  public String getMensajeOpcional() {
    return mensajeOpcional;
  }
  /**
   * Establece el mensaje adicional al error.
   *
   * @param mensajeOpcional Mensaje adicional al error.
   */
  public void setMensajeOpcional(String mensajeOpcional) {
    if(mensajeOpcional==null) {
      this.mensajeOpcional = "";
    } else {
      this.mensajeOpcional = mensajeOpcional;
    }
  }
  /**
   * Devuelve el mensaje de error formateado
   * @return Mensaje de error formateado
   */
  public String getMsgFormateado() {
    return msgFormateado;
  }
  /**
   * Establece el mensaje de error formateado
   * @param msgFormateado Mensaje de error formateado
   */
  public void setMsgFormateado(String msgFormateado) {
    // Null is stored as "", so toString returns "" instead of null.
    if(msgFormateado==null) {
      this.msgFormateado = "";
    } else {
      this.msgFormateado = msgFormateado;
    }
  }
  /**
   * Devuelve el error formateado.
   * @return Mensaje de error formateado.
   */
  @Override
  public String toString() {
     // Returns only the formatted message, not msg, token or mensajeOpcional. After the default
     // constructor it is "" until setMsgFormateado is called.
     return this.getMsgFormateado();
  }
}
