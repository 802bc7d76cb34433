package jaltalio;

/**************************************************************************************************
 * Enum type for tables used in ElementChangesSection.  This defines three different cases
 * that are used to display differences: left side, right side, or justified.
 *************************************************************************************************/
enum TableSide
    {
        /**
         * The order of the constants has no effect; code compares them only with equals.
         */
        LEFT, RIGHT, JUSTIFIED;
    }
