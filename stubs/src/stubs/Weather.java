/*
 * Stand-in (not the real server) for the weather of a game server's regions: metadataMeteoNbIntervalsCheck
 * times a day (1440 s) each region draws its weather from its metadataMeteoRatioClear/Rain/Snow/Storm
 * (lands.json); the players there get TW<ordinal of MeteorologicalEventManager.Weather> when it
 * changes, and on entering the region.
 */
package stubs;

import com.soltedor.clientside.render.meteo.MeteorologicalEventManager;
import com.soltedor.shared.noobfuscation.mapblock.ModelRegion;

import java.util.HashMap;
import java.util.Map;

public class Weather {

	public static void register(GameServer server) {
		Map<Integer, MeteorologicalEventManager.Weather> weathers = new HashMap<>();
		for (int regionId : server.getRegionIds()) {
			weathers.put(regionId, draw(World.region(regionId)));
			check(server, regionId, weathers);
		}
		server.onEnterRegion(player -> player.send("TW" + weathers.get(player.character.regionId).ordinal()));
	}

	/** Draws the region's weather again at its next check. */
	private static void check(GameServer server, int regionId, Map<Integer, MeteorologicalEventManager.Weather> weathers) {
		ModelRegion region = World.region(regionId);
		World.later(server, 1440_000L / Math.max(1, region.getMetadataMeteoNbIntervalsCheck()), () -> {
			MeteorologicalEventManager.Weather weather = draw(region);
			if (weathers.put(regionId, weather) != weather) {
				server.sendToRegion(regionId, "TW" + weather.ordinal(), null);
			}
			check(server, regionId, weathers);
		});
	}

	private static MeteorologicalEventManager.Weather draw(ModelRegion region) {
		float draw = World.RANDOM.nextFloat() * (region.getMetadataMeteoRatioClear() + region.getMetadataMeteoRatioRain()
				+ region.getMetadataMeteoRatioSnow() + region.getMetadataMeteoRatioStorm());
		if ((draw -= region.getMetadataMeteoRatioRain()) < 0) {
			return MeteorologicalEventManager.Weather.RAIN;
		}
		if ((draw -= region.getMetadataMeteoRatioSnow()) < 0) {
			return MeteorologicalEventManager.Weather.SNOW;
		}
		if ((draw -= region.getMetadataMeteoRatioStorm()) < 0) {
			return MeteorologicalEventManager.Weather.STORM;
		}
		return MeteorologicalEventManager.Weather.CLEAR;
	}
}
