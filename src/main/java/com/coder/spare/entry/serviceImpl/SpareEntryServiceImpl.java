/*
 * Implements spare-entry storage and reads over SpareEntryRepository. saveAllSpareEntries drops
 * duplicates found in the database or earlier in the same batch, numbers the rest in a per-year
 * sequence, fills totalCost and dates, and saves them in one call. update copies a whole request
 * body onto a stored row, and updateStatus changes one field. Every read passes each entity
 * through convertSpareEntryIntoSpareEntryDTO, which copies the fields and then asks both peers
 * through the Feign clients for the linked records, so reading N entries can make up to 2N remote
 * calls.
 */
package com.coder.spare.entry.serviceImpl;

import com.coder.spare.entry.client.AssetServiceClient;
import com.coder.spare.entry.client.CallLoggingServiceClient;
import com.coder.spare.entry.dto.AssetDTO;
import com.coder.spare.entry.dto.CallLoggingDTO;
import com.coder.spare.entry.dto.SpareEntryDTO;
import com.coder.spare.entry.model.SaveToSpareEntryResponse;
import com.coder.spare.entry.model.SpareEntry;
import com.coder.spare.entry.repository.SpareEntryRepository;
import com.coder.spare.entry.service.SpareEntryService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class SpareEntryServiceImpl implements SpareEntryService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpareEntryServiceImpl.class);

    @Autowired
    private final SpareEntryRepository spareEntryRepository;
    @Autowired
    private AssetServiceClient assetServiceClient;
    @Autowired
    private final CallLoggingServiceClient callLoggingServiceClient;


    @Override
    public SpareEntryDTO getSingleSpareEntry(String spareEntryId, String createdBy) {
        // Matches on id and creator together, so an id stored under another createdBy throws the
        // same NoSuchElementException as an unknown id.
        return spareEntryRepository.findBySpareEntryIdAndCreatedBy(spareEntryId, createdBy)
                .map(this::convertSpareEntryIntoSpareEntryDTO)
                .orElseThrow(() -> new NoSuchElementException("Spare Entry record does not exist!"));
    }

    @Override
    public List<SpareEntryDTO> getAllSpareEntriesByCreatedBy(String createdBy) {
        return spareEntryRepository.findAllByCreatedBy(createdBy)
                .stream()
                .map(this::convertSpareEntryIntoSpareEntryDTO)
                .collect(Collectors.toList());
    }

    @Override
    public SaveToSpareEntryResponse saveAllSpareEntries(List<SpareEntry> spareEntries) {

        // Ids take the form SPARE/2025/008; the lookup below gets only this year's prefix, so
        // numbering continues from this year's ids and starts at 1 when none are found.
        String prefix = "SPARE";
        int currentYear = Year.now().getValue();

        String idPrefix = prefix + "/" + currentYear + "/";

        List<SpareEntry> savedSpareEntries = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();
        // Keys of records already accepted from this request; lists from Arrays.asList compare
        // element by element, so this catches a repeat of a record the database check can't see
        // yet.
        Set<List<Object>> batchKeys = new HashSet<>();

        // Get last saved spare entry id
        List<String> existingIds = spareEntryRepository.findTopByPrefix(idPrefix, PageRequest.of(0, 1));

        // Used when this year has no id yet or the returned id can't be parsed.
        int nextNumber = 1;

        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0);

            // E.g. SPARE/2025/007 splits into SPARE, 2025, 007 and gives 8; any other part count
            // leaves 1, and a non-numeric tail is reset to 1.
            String[] parts = latestId.split("/");
            if (parts.length == 3) {
                try {
                    nextNumber = Integer.parseInt(parts[2]) + 1;
                } catch (Exception e) {
                    nextNumber = 1;
                }
            }
        }

        for (SpareEntry s : spareEntries) {

            // ===== Duplicate Check =====
            Optional<SpareEntry> exists = spareEntryRepository.checkDuplicateRecords(
                    s.getAssetId(),
                    s.getSparePartName(), // Spare Name from form
                    s.getEntryDate(),
                    s.getCreatedBy());

            // The || short-circuits, so a record already in the database is not added to
            // batchKeys; a later repeat of it is caught by the database check again. Skipped
            // records take no number.
            if (exists.isPresent() || !batchKeys.add(Arrays.asList(
                    s.getAssetId(), s.getSparePartName(), s.getEntryDate(), s.getCreatedBy()))) {

                duplicateMessages.add(
                        "Duplicate entry for Asset ID " + s.getAssetId()
                                + " and Spare " + s.getSparePartName());

                continue; // skip duplicate record
            }

            // ===== Generate New ID =====
            String formattedNumber = String.format("%03d", nextNumber++);

            // formattedNumber is padded to at least three digits: 8 gives SPARE/2025/008 and 1000
            // gives SPARE/2025/1000, never cut short.
            String newId = idPrefix + formattedNumber;

            s.setSpareEntryId(newId);
            s.setSpareEntryNumber(newId);

            // ===== Auto Total Cost =====
            if (s.getQuantity() != null && s.getUnitPrice() != null) {
                // Integer times Double unboxes to a double, e.g. 3 × 2.5 = 7.5; if either is null
                // the totalCost the client sent is kept unchanged.
                s.setTotalCost(s.getQuantity() * s.getUnitPrice());
            }

            // The server stamps the creation date and clears any updatedDate sent in, so a new
            // entry never looks updated.
            s.setCreatedDate(LocalDate.now());
            s.setUpdatedDate(null);

            // Saved together after the loop; if every record was a duplicate, saveAll gets an
            // empty list.
            savedSpareEntries.add(s);
        }

        // ===== Save Data =====
        List<SpareEntry> saved = spareEntryRepository.saveAll(savedSpareEntries);

        // ===== Create Response =====
        SaveToSpareEntryResponse response = new SaveToSpareEntryResponse();

        response.setSavedSpareEntries(saved);
        response.setDuplicateMessages(duplicateMessages);

        return response;
    }

    @Override
    public SpareEntry update(String spareEntryId, SpareEntry spareEntry) {

        // All fields below are copied as sent, nulls included, so a partial body clears whatever
        // it omits; the id, createdBy and createdDate keep their stored values.
        SpareEntry db = spareEntryRepository.findById(spareEntryId)
                .orElseThrow(() -> new NoSuchElementException("Spare Entry record does not exist!"));

        // Common fields
        db.setSpareEntryNumber(spareEntry.getSpareEntryNumber());
        db.setEntryDate(spareEntry.getEntryDate());
        db.setCallLoggingId(spareEntry.getCallLoggingId());
        db.setAssetId(spareEntry.getAssetId());

        // Spare details
        db.setSparePartId(spareEntry.getSparePartId());
        db.setSparePartName(spareEntry.getSparePartName());
        db.setSparePartCode(spareEntry.getSparePartCode());
        db.setCategory(spareEntry.getCategory());

        // Description details
        db.setQuantity(spareEntry.getQuantity());
        db.setUnitPrice(spareEntry.getUnitPrice());

        // Recomputed only when both arrive; otherwise the stored total stays even if quantity or
        // unitPrice just became null, e.g. a stored 9.0 survives a body with only unitPrice 3.0.
        if (spareEntry.getQuantity() != null && spareEntry.getUnitPrice() != null) {
            db.setTotalCost(spareEntry.getQuantity() * spareEntry.getUnitPrice());
        }

        db.setVendorName(spareEntry.getVendorName());
        db.setPurchaseReferenceNo(spareEntry.getPurchaseReferenceNo());

        // Replacement details
        db.setSpareType(spareEntry.getSpareType());
        db.setReplacementType(spareEntry.getReplacementType());
        db.setReplacementDate(spareEntry.getReplacementDate());
        db.setEngineerName(spareEntry.getEngineerName());

        // Status
        db.setSpareStatus(spareEntry.getSpareStatus());

        // Remarks
        db.setRemarks(spareEntry.getRemarks());

        // Audit info
        db.setUpdatedDate(LocalDate.now());
        db.setUpdatedBy(spareEntry.getUpdatedBy());

        return spareEntryRepository.save(db);
    }

    @Override
    public boolean multipleDelete(List<String> spareEntryIds) {
        // Returns true whenever deleteAllById finishes without throwing; the ids themselves are
        // not checked here.
        spareEntryRepository.deleteAllById(spareEntryIds);
        return true;
    }

    @Override
    public List<SpareEntryDTO> fetchAllSpareEntries() {
        return spareEntryRepository.findAll()
                .stream()
                .map(this::convertSpareEntryIntoSpareEntryDTO)
                .collect(Collectors.toList());
    }

    @Override
    public SpareEntryDTO convertSpareEntryIntoSpareEntryDTO(SpareEntry spare) {

        // Plain fields are copied first, so a peer failure below still returns a DTO complete
        // apart from the info fields.
        SpareEntryDTO dto = new SpareEntryDTO();

        dto.setSpareEntryId(spare.getSpareEntryId());
        dto.setSpareEntryNumber(spare.getSpareEntryNumber());
        dto.setEntryDate(spare.getEntryDate());
        dto.setCallLoggingId(spare.getCallLoggingId());
        dto.setAssetId(spare.getAssetId());

        // Spare
        dto.setSparePartId(spare.getSparePartId());
        dto.setSparePartName(spare.getSparePartName());
        dto.setSparePartCode(spare.getSparePartCode());
        dto.setCategory(spare.getCategory());

        // Description
        dto.setQuantity(spare.getQuantity());
        dto.setUnitPrice(spare.getUnitPrice());
        dto.setTotalCost(spare.getTotalCost());
        dto.setVendorName(spare.getVendorName());
        dto.setPurchaseReferenceNo(spare.getPurchaseReferenceNo());

        // Replacement
        dto.setSpareType(spare.getSpareType());
        dto.setReplacementType(spare.getReplacementType());
        dto.setEngineerName(spare.getEngineerName());
        dto.setReplacementDate(spare.getReplacementDate());

        // Status
        dto.setSpareStatus(spare.getSpareStatus());
        dto.setRemarks(spare.getRemarks());

        // Audit
        dto.setCreatedBy(spare.getCreatedBy());
        dto.setCreatedDate(spare.getCreatedDate());
        dto.setUpdatedBy(spare.getUpdatedBy());
        dto.setUpdatedDate(spare.getUpdatedDate());

        // ---------------- Fetch Asset Info ----------------
        try {
            // A null assetId makes no remote call and leaves assetInfo null.
            if (spare.getAssetId() != null) {
                String[] parts = spare.getAssetId().split("/");

                // Only ids of exactly three slash-separated parts are sent, e.g. AST/2026/001
                // becomes getSingleAsset(AST, 2026, 001); AST-2026-001 is one part and is only
                // logged.
                if (parts.length == 3) {
                    AssetDTO asset = assetServiceClient.getSingleAsset(parts[0], parts[1], parts[2]);
                    dto.setAssetInfo(asset);
                } else {
                    LOGGER.warn("Invalid Asset ID format: {}", spare.getAssetId());
                }
            }
        } catch (Exception e) {
            // Any exception from the call is logged and swallowed, so the entry is still returned
            // with assetInfo null.
            LOGGER.error("Error fetching asset: {}", spare.getAssetId(), e);
        }

        // ---------------- Fetch Call Logging Info ----------------
        try {
            // A separate try block, so a call-logging failure can't drop the asset info set above;
            // the same three-part rule applies.
            if (spare.getCallLoggingId() != null) {
                String[] parts = spare.getCallLoggingId().split("/");

                if (parts.length == 3) {
                    CallLoggingDTO call = callLoggingServiceClient.getSingleCallLoggingById(
                            parts[0], parts[1], parts[2]);
                    dto.setCallLoggingInfo(call);
                } else {
                    LOGGER.warn("Invalid CallLogging ID format: {}", spare.getCallLoggingId());
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error fetching call logging: {}", spare.getCallLoggingId(), e);
        }

        return dto;
    }

    @Override
    public void updateStatus(String spareId, String status) {

        // Unlike update, a missing id here raises a plain RuntimeException with its own message.
        SpareEntry entity = spareEntryRepository.findById(spareId)
                .orElseThrow(() -> new RuntimeException("Spare Entry Not Found"));

        entity.setSpareStatus(status);

        spareEntryRepository.save(entity);
    }

    /**
     * Sets only the two final fields; assetServiceClient is injected into its field after
     * construction.
     */
    public SpareEntryServiceImpl(final SpareEntryRepository spareEntryRepository,
            final CallLoggingServiceClient callLoggingServiceClient) {
        this.spareEntryRepository = spareEntryRepository;
        this.callLoggingServiceClient = callLoggingServiceClient;
    }

}
