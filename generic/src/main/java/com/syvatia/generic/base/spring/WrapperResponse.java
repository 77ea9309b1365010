/*
 * Captures what a servlet or view writes, so the caller can read it instead of sending it.
 * Characters from getWriter go into an in-memory StringWriter, and bytes from getOutputStream go
 * into a ByteArrayOutputStream. A content type set on the wrapper is not passed on. getContent
 * flushes and returns the captured text, and toByteArray returns the captured bytes.
 */
package com.syvatia.generic.base.spring;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class WrapperResponse extends HttpServletResponseWrapper {

	private PrintWriter tmpWriter;
	/**
	 * Shared by every stream that getOutputStream returns, so bytes from several calls add up here
	 * until reset.
	 */
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ByteArrayServletOutputStream servletOutput;
	private StringWriter stringWriter;
	private boolean writerIsOpen = false;
	private boolean streamIsOpen = false;


	public WrapperResponse(HttpServletResponse httpServletResponse) {
		super(httpServletResponse);
	}

	public void setContentType(String type) {
		// The content type is deliberately ignored.
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (servletOutput != null)
			servletOutput.close();
		if (tmpWriter != null)
			tmpWriter.close();
		if (stringWriter != null)
			stringWriter.close();
		output.close();
	}

	public String getContent() throws IOException {
		flushBuffer();
		// Stays null when getWriter was never called, so byte-only output yields null rather than
		// "".
		String s = null;
		if (stringWriter != null) {
			s = stringWriter.toString();
		} 
		// Clears only the byte buffer; the StringWriter keeps its text, so a second call returns
		// the same text plus anything written since.
		reset();
		return s;
	}

	public PrintWriter getWriter() throws IOException {
		// Created once and reused, so repeated getWriter calls append to the same text.
		if (tmpWriter == null) {
			stringWriter = new StringWriter();
			tmpWriter = new PrintWriter(stringWriter);
		}
		writerIsOpen = true;
		return tmpWriter;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		servletOutput = new ByteArrayServletOutputStream(output);
		streamIsOpen = true;
		return servletOutput;
	}

	public byte[] toByteArray() {
		return output.toByteArray();
	}


	/**
	 * Nothing is committed to the wrapped response; flushing the PrintWriter moves its buffered
	 * chars into the StringWriter before getContent reads them.
	 */
	public void flushBuffer() throws IOException {
		if (tmpWriter != null)
			tmpWriter.flush();
		if (stringWriter != null)
			stringWriter.flush();
		if (servletOutput != null)
			servletOutput.flush();
	}

	public void reset() {
		output.reset();
	}

	public void close() throws IOException {
		if (tmpWriter != null)
			tmpWriter.close();
		if (servletOutput != null)
			servletOutput.close();
	}

	private static class ByteArrayServletOutputStream extends ServletOutputStream {
		ByteArrayOutputStream baos;

		public ByteArrayServletOutputStream(ByteArrayOutputStream baos) {
			this.baos = baos;
		}

		/**
		 * Only the single-byte write is overridden; array writes inherited from OutputStream pass
		 * through it.
		 */
		public void write(int i) throws IOException {
			baos.write(i);
		}
	}

}
