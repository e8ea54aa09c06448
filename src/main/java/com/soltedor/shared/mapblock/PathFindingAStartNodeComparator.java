/*
 * Orders model nodes by ascending heuristique, the estimated total cost, so the lowest-scoring
 * node sorts first.
 */
package com.soltedor.shared.mapblock;

import java.util.Comparator;

public class PathFindingAStartNodeComparator implements Comparator<ModelNode> {

	@Override
	public int compare(ModelNode node1, ModelNode node2) {
		if (node1.heuristique < node2.heuristique) {
			return -1;
		} else if (node1.heuristique == node2.heuristique) {
			return 0;
		}
		return 1;
	}
}
