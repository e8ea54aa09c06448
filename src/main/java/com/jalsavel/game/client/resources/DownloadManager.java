/*
 * Downloads queued files one at a time over HTTP into the external exodedata/ folder. Callers
 * queue names with addFileToDownload, then call update repeatedly; update starts the next download
 * only when none is running. Response callbacks run off the render thread, so every change they
 * make to the counters, flags and list is posted back with postRunnable. Any failure sets
 * hasFailed, after which update returns false and starts nothing more.
 */
package com.jalsavel.game.client.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager
{
	private static DownloadManager instance = null ;
	/**
	 * Counts every name ever queued, so it is the denominator for getProgress.
	 */
	private int totalFileNumber		= 0 ;
	private int fileProcessedNumber	= 0 ;
	private List<String> fileQueue 			= new LinkedList<String>() ;
	private List<String> downloadedFile	= new LinkedList<String>() ; 
	private boolean isDownloading	= false ;
	private boolean hasFailed	= false ;

	public static DownloadManager getInstance()
	{
		if(instance == null)
			instance = new DownloadManager() ;

		return instance ;
	}

	private DownloadManager() 
	{
	}

	public void addFileToDownload(String file)
	{
		totalFileNumber++ ;
		fileQueue.add(file) ;
	}

	public float getProgress()
	{
		// With nothing queued progress is 1; for example 3 of 4 processed gives 0.75. Failed files
		// are never counted as processed.
		return totalFileNumber == 0 ? 1 : (float) fileProcessedNumber / (float)totalFileNumber ;
	}

	public boolean update()
	{
		if(hasFailed)
			return false ;
		
		// isDownloading keeps at most one request in flight; only a completed copy clears it.
		if(isDownloading == false && fileQueue.size() > 0)
		{
			String filename = fileQueue.remove(0);
			startDownload(filename) ;

		}

		return true;
	}

	private static boolean isInsideDataFolder(String filename)
	{
		try
		{
			String base = Gdx.files.external("exodedata").file().getCanonicalPath();
			String target = Gdx.files.external("exodedata/"+filename).file().getCanonicalPath();
			// Comparing canonical paths rejects names such as ../x that resolve outside the
			// folder; the trailing separator stops a sibling like exodedata2 from matching.
			return target.startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	private void startDownload(final String filename)
	{
		// A rejected name fails the whole manager before any request is sent.
		if(!isInsideDataFolder(filename))
		{
			hasFailed = true ;
			return ;
		}

		com.badlogic.gdx.Net.HttpRequest request = new com.badlogic.gdx.Net.HttpRequest("GET");
		request.setTimeOut(2500);
		request.setUrl(Configuration.serverAddress + filename);

		// Set before sending so the next update cannot start a second download.
		isDownloading = true ;

		Gdx.net.sendHttpRequest (request, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse httpResponse) 
			{
				int status = httpResponse.getStatus().getStatusCode();
				// Any status outside 2xx fails without writing a file.
				if(status < 200 || status >= 300)
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							hasFailed = true ;
						}
					});
					return ;
				}
				// Without a Content-Length (a chunked answer) the length is unknown: -1, and the traced
				// percentage below means nothing.
				String contentLength = httpResponse.getHeader("Content-Length");
				long length = contentLength == null ? -1 : Long.parseLong(contentLength);
				InputStream is = httpResponse.getResultAsStream();
				// write(false) truncates any existing copy of the file.
				OutputStream os = Gdx.files.external("exodedata/"+filename).write(false);
				byte[] bytes = new byte[1024];
				int count = -1;
				long read = 0;
				try 
				{
					while ((count = is.read(bytes, 0, bytes.length)) != -1) 
					{
						os.write(bytes, 0, count);
						read += count;
						// For example, 512 of 2048 bytes read gives 25; the text is traced on the
						// render thread.
						final int progress = (int) (((double)read / (double)length) * 100);
						final String progressString = (progress == 100 ? "Click to download "+Gdx.files.getExternalStoragePath():progress+"%");
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run() 
							{
								HorodatedTrace.print(progressString) ;
							}
						});
					}
					
					is.close();
					os.close();
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							// Only here is the file counted and recorded, and the queue unblocked
							// for the next name.
							fileProcessedNumber++ ;
							isDownloading = false ;
							downloadedFile.add(filename) ;
						}
					});
				}
				catch(IOException ioe) 
				{
					HorodatedTrace.print("fuck") ;
					// Each stream is closed in its own try, so an error closing one does not skip
					// the other.
					try { is.close(); } catch(IOException e) {}
					try { os.close(); } catch(IOException e) {}
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							hasFailed = true ;
						}
					});
				}
			}

			public void failed(final Throwable t) 
			{
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						// Transport errors, including the 2500 ms timeout, arrive here and fail
						// the manager.
						hasFailed = true ;
						boolean isExtAvailable = Gdx.files.isExternalStorageAvailable();
						HorodatedTrace.print("FUCK"+t.getMessage()+" "+isExtAvailable) ;
					}
				});
			}

			public void cancelled()
			{
				HorodatedTrace.print("FUCK") ;
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						hasFailed = true ;
					}
				});
			}
		});
	}

	public boolean isDownloaded(String filename)
	{
		// True only for files whose download completed; a linear search of the list.
		return downloadedFile.contains(filename) ;
	}
}
