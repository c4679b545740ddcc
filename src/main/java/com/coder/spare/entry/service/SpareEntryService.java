/*
 * Declares the spare-entry operations: reading one or all entries as DTOs, saving a batch,
 * updating, deleting by a list of ids and changing a status.
 */
package com.coder.spare.entry.service;

import com.coder.spare.entry.dto.SpareEntryDTO;
import com.coder.spare.entry.model.SaveToSpareEntryResponse;
import com.coder.spare.entry.model.SpareEntry;

import java.util.List;

public interface SpareEntryService {

    /**
     * The lookup is keyed by both the entry id and its creator.
     */
    public SpareEntryDTO getSingleSpareEntry(String spareEntryId, String createdBy);

    public List<SpareEntryDTO> fetchAllSpareEntries();

    public List<SpareEntryDTO> getAllSpareEntriesByCreatedBy(String createdBy);

    /**
     * Takes the whole batch in one call and reports the outcome in a SaveToSpareEntryResponse.
     */
    public SaveToSpareEntryResponse saveAllSpareEntries(List<SpareEntry> spareEntries);

    public SpareEntry update(String spareEntryId, SpareEntry spareEntry);

    public boolean multipleDelete(List<String> spareEntryIds);

    public SpareEntryDTO convertSpareEntryIntoSpareEntryDTO(SpareEntry spare);

    public void updateStatus(String spareId, String status);

}
