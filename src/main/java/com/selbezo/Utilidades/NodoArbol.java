package com.selbezo.Utilidades;

import java.util.ArrayList;
import java.util.List;

/**
 * Árbol de nombres de las tablas del motor (ver PuenteOperacionesConDatos.concatenameNodos).
 */
public final class NodoArbol {

	private String nombreNodo = "";
	private NodoArbol parent = null;
	private List<NodoArbol> hijos = new ArrayList<NodoArbol>();

	public NodoArbol(String nombre){
		super();
		this.nombreNodo = nombre;
	}

	public void appendHijo(NodoArbol hijo){
		hijo.parent = this;
		this.hijos.add(hijo);
	}

	public String getNombreNodo(){
		return this.nombreNodo;
	}

	/**
	 * Devuelve el nodo padre, o null si es la raíz.
	 */
	public NodoArbol getParent(){
		return this.parent;
	}

	public int numeroHijos(){
		return this.hijos.size();
	}

	public NodoArbol getHijo(int indice){
		return this.hijos.get(indice);
	}

	public NodoArbol get(int indice){
		return this.getHijo(indice);
	}

	/**
	 * Busca en profundidad, empezando por el propio nodo, el nodo de ese nombre
	 * (sin distinguir mayúsculas). Devuelve null si no está.
	 */
	public NodoArbol buscaHijo(String nombre){
		if (this.nombreNodo.equalsIgnoreCase(nombre))
			return this;

		for(int i=0;i<this.hijos.size();i++){
			NodoArbol encontrado = this.hijos.get(i).buscaHijo(nombre);
			if (encontrado != null)
				return encontrado;
		}

		return null;
	}

	public String toString(){
		return this.nombreNodo;
	}

}
