/*
 * Orders model nodes by ascending distance, treating -1 as unknown so it ranks after every known
 * distance.
 */
package com.soltedor.shared.mapblock;

import java.util.Comparator;

public class PathFindingNodeComparator implements Comparator<ModelNode>{
	@Override
	public int compare(ModelNode node1, ModelNode node2) {
		// A distance of -1 is sorted after every known distance
		if (node1.distance != -1 && (node2.distance == -1 || node1.distance < node2.distance)) {
			return -1;
		} else if (node2.distance != -1 && (node1.distance == -1 || node1.distance > node2.distance)) {
			return 1;
		} else if (node1.distance == node2.distance) {
			return 0;
		}
		return 0;
	}
}
