/*
 * Decides whether a dialog answer is available by checking its prerequisites in list order against
 * the dialog entity, stopping at the first failure. An empty list, or prerequisites of
 * unrecognised types, impose no restriction.
 */
package com.jalsavel.game.common.dialog;

import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswerPrerequisite;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswerPrerequisite.TypeAnswerPrerequisite;
import com.soltedor.shared.utils.StringUtils;

import java.util.List;

public class DialogConditionManager {
    
    public static boolean respectPrerequisitesForAnswer(IDialogEntity dialogEntity, ModelDialogAnswer answer) {
        List<ModelDialogAnswerPrerequisite> prerequisiteList = answer.getAnswerPrerequisiteList();
        boolean result = true;
        TypeAnswerPrerequisite p;
        for(ModelDialogAnswerPrerequisite prerequisite : prerequisiteList) {
            p = prerequisite.getTypeAnswerPrerequisite();
            if (p == TypeAnswerPrerequisite.questCompleted) {
                // Params hold a quest id as a decimal integer; a non-numeric value makes parseInt
                // throw NumberFormatException.
                if (!dialogEntity.hasCompleteQuest(Integer.parseInt(prerequisite.getParams()))) {
                    result = false;
                    break;
                }
            } else if (p == TypeAnswerPrerequisite.haveAtLeastXQuantityOfItem) {
                // Params are three ';'-separated tokens: count, item type and item id; e.g. a
                // count of 3 passes only if hasAtLeast reports at least 3 of that item.
                List<String> params = StringUtils.splitPreserveAllTokens(prerequisite.getParams(), ';');
                int nbItem = Integer.parseInt(params.get(0));
                String typeItem = params.get(1);
                int idItem = Integer.parseInt(params.get(2));
                if (!dialogEntity.hasAtLeast(nbItem, typeItem, idItem)) {
                    result = false;
                    break;
                }
            } else if (p == TypeAnswerPrerequisite.haveItem) {
                List<String> params = StringUtils.splitPreserveAllTokens(prerequisite.getParams(), ';');
                String typeItem = params.get(0);
                int idItem = Integer.parseInt(params.get(1));
                // Same check as above, with the count fixed at 1 and params holding only type and
                // id.
                if (!dialogEntity.hasAtLeast(1, typeItem, idItem)) {
                    result = false;
                    break;
                }
            } else if (p == TypeAnswerPrerequisite.lvlEqualsOrLess) {
                // Params hold the level bound, inclusive: with bound 10, level 10 passes and 11
                // fails.
                if (dialogEntity.getDialogEntityLvl() > Integer.parseInt(prerequisite.getParams())) {
                    result = false;
                    break;
                }
            } else if (p == TypeAnswerPrerequisite.lvlEqualsOrSuperior) {
                // Inclusive lower bound: bound 10 rejects level 9.
                if (dialogEntity.getDialogEntityLvl() < Integer.parseInt(prerequisite.getParams())) {
                    result = false;
                    break;
                }
            }
            
        }
        return result;
    }

}
