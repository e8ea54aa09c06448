/*
 * Holds one condition: a named check, a target kind, a comparison operator and a raw string value
 * to compare against. The target and operator are stored as enums but set and read as their
 * constant names through valueOf and toString. The condition name is passed and returned as the
 * enum itself.
 */
package com.soltedor.shared.noobfuscation.spell;

public class ModelSpellCondition {
    int id;
    ConditionName  conditionName;
    TargetConditionEnum targetcondition;
    OperatorEnum operator;
    String value;

    public static enum OperatorEnum { inferior, inferiororequal, superior, superiororequal, equal, isdefined, isnotdefined, none};
    public static enum TargetConditionEnum { ennemy,  myself, perso,  ally, mob};
    public static enum ConditionName { spellallyhit, hasActiveEffectApply };


    /**
     * All fields are left unset, so getTargetcondition and getOperator throw NullPointerException
     * until they are set.
     */
    public ModelSpellCondition() {}

    /**
     * targetcondition and operator must match a constant name exactly, or valueOf throws
     * IllegalArgumentException. value is stored as given, without parsing.
     */
    public ModelSpellCondition(int id,  ConditionName conditionName,  String targetcondition, String operator, String value) {
        this.id = id;
        this.conditionName =conditionName;
        this.targetcondition = TargetConditionEnum.valueOf(targetcondition);
        this.operator = OperatorEnum.valueOf(operator);
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ConditionName getNamecondition() {
        return conditionName;
    }

    public void setNamecondition(ConditionName conditionName) {
        this.conditionName = conditionName;
    }

    public String getTargetcondition() {
        return targetcondition.toString();
    }

    public void setTargetcondition(String targetcondition) {
        this.targetcondition = TargetConditionEnum.valueOf(targetcondition);
    }

    public String getOperator() {
        return operator.toString();
    }

    public void setOperator(String operator) {
        this.operator = OperatorEnum.valueOf(operator);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
