/*
 * Resolves a name by trying, in order, the external exodedata/ folder, the internal path as given,
 * and, for names already prefixed, the internal path without the prefix.
 */
package com.jalsavel.game.client.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class CustomFileHandleResolver implements FileHandleResolver
{
	@Override
	public FileHandle resolve(String fileName)
	{
		FileHandle result = null ;
		//Test external directory
		result = Gdx.files.external((fileName.startsWith("exodedata/")?"":"exodedata/") + fileName);
		if(result.exists() == false)
		{
			//Test internal directory
			result = Gdx.files.internal(fileName) ;
			if(result.exists() == false)
			{
				// null comes back only for prefixed names found nowhere; an unprefixed miss
				// returns the nonexistent internal handle.
				if(fileName.startsWith("exodedata/"))
				{
					result = Gdx.files.internal(fileName.substring("exodedata/".length())) ;
					if(result.exists() == false)
						result = null ;
				}
			}
		}
		
		return result ;
	}
}
