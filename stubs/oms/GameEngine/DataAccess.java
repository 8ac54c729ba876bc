/*
 * Stand-in for the game engine's record file access (the engine itself can't be had):
 * a small working replacement over the app's private files.
 */
package oms.GameEngine;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataAccess {
	private FileOutputStream out;
	private FileInputStream in;

	public boolean OpenOutFile(Context context, String name){
		try{
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			return true;
		}
		catch(IOException e){
			return false;
		}
	}
	public void write(byte[] data){
		try{
			out.write(data);
		}
		catch(IOException e){
			throw new IllegalStateException(e);
		}
	}
	public void CloseOutputFile(){
		try{
			out.close();
		}
		catch(IOException e){
			throw new IllegalStateException(e);
		}
	}
	/** False when there is no such file. */
	public boolean OpenInputFile(Context context, String name){
		try{
			in = context.openFileInput(name);
			return true;
		}
		catch(IOException e){
			return false;
		}
	}
	/** Reads up to data.length bytes; returns how many were read. */
	public int read(byte[] data){
		try{
			int n = 0;
			int r;
			while(n < data.length && (r = in.read(data, n, data.length - n)) > 0)
				n += r;
			return n;
		}
		catch(IOException e){
			throw new IllegalStateException(e);
		}
	}
	public void CloseInputFile(){
		try{
			in.close();
		}
		catch(IOException e){
			throw new IllegalStateException(e);
		}
	}
}
