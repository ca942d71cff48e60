package com.selbezo.Utilidades;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * BufferedReader que, si se le pide, devuelve las líneas con su fin de línea (\r, \n o \r\n).
 */
public final class BufferedReaderEx extends BufferedReader {

	private boolean incluirCrLf = false;

	public BufferedReaderEx(Reader entrada){
		super(entrada);
	}

	public void setIncludeCrLf(boolean incluir){
		this.incluirCrLf = incluir;
	}

	public String readLine() throws IOException {
		if (!this.incluirCrLf)
			return super.readLine();

		StringBuilder linea = new StringBuilder();
		int c;
		while ((c = read()) != -1){
			linea.append((char) c);
			if (c == '\n')
				break;
			if (c == '\r'){
				mark(1);
				if (read() == '\n')
					linea.append('\n');
				else
					reset();
				break;
			}
		}
		return linea.length() == 0 ? null : linea.toString();
	}

}
