/*
 * Spring Data JPA repository for SpareEntry rows keyed by a String id. It combines derived finders
 * that filter by creator with two JPQL queries: one lists ids sharing a prefix with the highest
 * first, and one finds an entry matching asset, part name, date and creator.
 */
package com.coder.spare.entry.repository;

import com.coder.spare.entry.model.SpareEntry;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SpareEntryRepository extends JpaRepository<SpareEntry, String> {
    /**
     * Matches on both id and creator, so an id owned by another creator yields an empty Optional.
     */
    public Optional<SpareEntry> findBySpareEntryIdAndCreatedBy(String id, String createdBy);

    /**
     * Sorting by length before text keeps numeric suffixes in order: "SE10" ranks above "SE9",
     * though "SE9" sorts higher as plain text; a Pageable of size 1 returns only the top id.
     */
    @Query("""
                SELECT s.spareEntryId
                FROM SpareEntry s
                WHERE s.spareEntryId LIKE CONCAT(:prefix, '%')
                ORDER BY LENGTH(s.spareEntryId) DESC, s.spareEntryId DESC
            """)
    List<String> findTopByPrefix(@Param("prefix") String prefix, Pageable pageable);

    List<SpareEntry> findAllByCreatedBy(String createdBy);

    /**
     * All four fields must match; returning Optional means more than one matching row makes Spring
     * Data throw instead of returning.
     */
    @Query("""
                SELECT s FROM SpareEntry s
                WHERE s.assetId = :assetId
                AND s.sparePartName = :spareName
                AND s.entryDate = :entryDate
                AND s.createdBy = :createdBy
            """)
    Optional<SpareEntry> checkDuplicateRecords(
            @Param("assetId") String assetId,
            @Param("spareName") String spareName,
            @Param("entryDate") LocalDate entryDate,
            @Param("createdBy") String createdBy);
}
