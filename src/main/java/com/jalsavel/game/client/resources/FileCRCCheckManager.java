/*
 * Verifies queued files against expected checksums one at a time and collects those that need
 * updating. Callers queue with addFileToCheck and poll update, which starts the next check when
 * none is running and returns true once every queued file is processed. The checksum runs on a
 * single background thread, and results are posted back to the render thread, which alone changes
 * the lists and counters.
 */
package com.jalsavel.game.client.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.soltedor.shared.utils.fileupdate.ChecksumHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileCRCCheckManager
{
	private static FileCRCCheckManager instance = null ;
	private int totalFileNumber		= 0 ;
	private int fileProcessedNumber	= 0 ;
	private List<String> fileQueue 			= new LinkedList<String>() ;
	/**
	 * Parallel queue: entry i belongs to entry i of fileQueue, so both are appended and removed
	 * together.
	 */
	private List<String> checksumToMatchQueue 			= new LinkedList<String>() ;
	private List<String> processedFile	= new LinkedList<String>() ; 
	private List<String> fileToUpdate	= new LinkedList<String>() ; 
	private boolean isChecking	= false ;
	private boolean hasFailed	= false ;
	/**
	 * A single worker thread, so at most one checksum is computed at a time.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public static FileCRCCheckManager getInstance()
	{
		if(instance == null)
			instance = new FileCRCCheckManager() ;

		return instance ;
	}

	private FileCRCCheckManager() 
	{
	}

	public void addFileToCheck(String file, String checksumToMatch)
	{
		totalFileNumber++ ;
		fileQueue.add(file) ;
		checksumToMatchQueue.add(checksumToMatch) ;
	}

	public float getProgress()
	{
		return totalFileNumber == 0 ? 1 : (float) fileProcessedNumber / (float)totalFileNumber ;
	}

	public boolean update()
	{
		if(isChecking == false && fileQueue.size() > 0)
		{
			String filename = fileQueue.remove(0);
			String checksumToMatch = checksumToMatchQueue.remove(0) ;
			startCheck(filename, checksumToMatch) ;
		}

		// With nothing queued this is true at once; otherwise it stays false until the last posted
		// result is counted.
		return fileProcessedNumber == totalFileNumber;
	}

	private void startCheck(final String filename, final String checksumToMatch)
	{
		isChecking = true ;
		executor.execute(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					
					boolean toUpdate = false;
					// Goes through Assets, so on the client it uses the same exodedata/ search as
					// the asset manager.
					FileHandle handle = Assets.getFileHandle(filename) ;
					if(handle != null && handle.exists()) {
						// The comparison ignores case, so hex checksums match in either case.
						if(!ChecksumHelper.getFileChecksum(handle.file()).equalsIgnoreCase(checksumToMatch)) {
							toUpdate = true;
						}
					} else {
						// A null handle or a missing file counts as needing an update.
						toUpdate = true;
					}
					
					final boolean finalToUpdate = toUpdate;
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run() {
							// isChecking is cleared on the render thread, so update cannot start
							// the next file before this result is recorded.
							isChecking = false ;
							if(finalToUpdate) {
								fileToUpdate.add(filename) ;
							}
							processedFile.add(filename) ;
							fileProcessedNumber++ ;
						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
					final boolean finalToUpdate = true;//If cannot calculate checksum, it means it is corrupted
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run() {
							isChecking = false ;
							if(finalToUpdate) {
								fileToUpdate.add(filename) ;
							}
							// Counted as processed even on error, so a failing file never stalls
							// update.
							processedFile.add(filename) ;
							fileProcessedNumber++ ;
						}
					});
				}
			}
		}) ;
	}

	public boolean isChecked(String filename)
	{
		return processedFile.contains(filename) ;
	}
	
	public List<String> getFileToUpdate()
	{
		// Returns the live list, not a copy; it grows as checks finish.
		return fileToUpdate ;
	}
}
