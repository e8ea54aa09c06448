package com.jalsavel.game.common.dialog;

import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswerPrerequisite;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswerPrerequisite.TypeAnswerPrerequisite;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Set;

import static com.soltedor.shared.noobfuscation.npc.ModelDialogAnswerPrerequisite.TypeAnswerPrerequisite.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules by which an NPC's answer is offered (and checked again by the server): every
 * prerequisite must hold, level bounds are inclusive, item prerequisites read count;type;id and
 * type;id.
 */
class DialogConditionManagerTest {

	/** A level-3 character with 4 herbs (item 1), one hat (stuff 1) and quest 7 done. */
	private static final IDialogEntity CHARACTER = new IDialogEntity() {
		private final Map<String, Integer> owned = Map.of("item;1", 4, "stuff;1", 1);

		@Override
		public boolean hasCompleteQuest(int idQuest) {
			return Set.of(7).contains(idQuest);
		}

		@Override
		public boolean hasAtLeast(int nbItem, String typeItem, int idItem) {
			return owned.getOrDefault(typeItem + ";" + idItem, 0) >= nbItem;
		}

		@Override
		public int getDialogEntityLvl() {
			return 3;
		}
	};

	@Test
	void everyPrerequisiteMustHold() {
		assertTrue(offered());
		assertTrue(offered(lvlEqualsOrSuperior, "3"));
		assertFalse(offered(lvlEqualsOrSuperior, "4"));
		assertTrue(offered(lvlEqualsOrLess, "3"));
		assertFalse(offered(lvlEqualsOrLess, "2"));
		assertTrue(offered(haveItem, "stuff;1"));
		assertFalse(offered(haveItem, "item;2"));
		assertTrue(offered(haveAtLeastXQuantityOfItem, "4;item;1"));
		assertFalse(offered(haveAtLeastXQuantityOfItem, "5;item;1"));
		assertTrue(offered(questCompleted, "7"));
		assertFalse(offered(questCompleted, "8"));
		assertFalse(offered(lvlEqualsOrSuperior, "2", haveItem, "stuff;2"));
		assertFalse(offered(haveItem, "stuff;2", lvlEqualsOrSuperior, "2"));
	}

	/** Whether an answer with these (type, params) prerequisites is offered to the character. */
	private static boolean offered(Object... prerequisites) {
		ModelDialogAnswer answer = new ModelDialogAnswer(1, null, "dialog_answer_1");
		for (int i = 0; i < prerequisites.length; i += 2) {
			answer.getAnswerPrerequisiteList().add(new ModelDialogAnswerPrerequisite(i, answer,
					(TypeAnswerPrerequisite) prerequisites[i], (String) prerequisites[i + 1]));
		}
		return DialogConditionManager.respectPrerequisitesForAnswer(CHARACTER, answer);
	}
}
