/*
 * Converts a path of nodes to and from text such as 3^4^1,5^6^0, with one x^y^elevation triple per
 * node and commas between nodes.
 */
package com.jalsavel.game.common.serialization;

import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class SerializationHelper {

	public static String serializePath(List<ModelNode> pathNodes) {
		String result = "";
		for (ModelNode node : pathNodes) {
			if (result.length() > 0)
				result += ',';
			result += String.valueOf(node.X);
			result += '^';
			result += String.valueOf(node.Y);
			result += '^';
			// Elevation is taken from the node's tile, so every node in the path needs a
			// modelTileInstance.
			result += String.valueOf(node.modelTileInstance.getElevation());
		}
		return result;
	}

	public static List<ModelNode> deserializePath(String str) {
		List<ModelNode> lst = new LinkedList<>();

		List<String> nodes = StringUtils.splitPreserveAllTokens(str, ',');
		for (String node : nodes) {
			List<String> data = StringUtils.splitPreserveAllTokens(node, '^');
			// Segments with fewer than three fields are skipped and extra fields are ignored,
			// while a non-numeric field makes parseInt throw NumberFormatException.
			if (data.size() >= 3) {
				int x = Integer.parseInt(data.get(0));
				int y = Integer.parseInt(data.get(1));
				int elevation = Integer.parseInt(data.get(2));
				lst.add(new ModelNode(x, y, elevation));
			}

		}

		return lst;
	}
}
