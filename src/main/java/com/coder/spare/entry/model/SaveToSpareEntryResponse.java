/*
 * Pairs saved spare entries with duplicate messages; Lombok's @Data generates the accessors.
 */
package com.coder.spare.entry.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToSpareEntryResponse {
    private List<SpareEntry>  savedSpareEntries;
    private List<String>  duplicateMessages;
}
