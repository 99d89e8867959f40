package melnora.mgpda.entities

/* synthetic */ class EcheanceEntityExternalSyntheticBackport0 {
}
