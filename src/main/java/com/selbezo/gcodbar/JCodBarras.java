package com.selbezo.gcodbar;

/**
 * Generador de códigos de barras (lo implementa CodBarrWork).
 */
public interface JCodBarras {
}
