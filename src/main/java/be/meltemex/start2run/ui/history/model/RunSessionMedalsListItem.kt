package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.IMedal
import be.meltemex.start2run.model.IRunSession

/**
 * A data class representing the medals of a run session.
 *
 * @property medals The medals belonging to the run session
 * @property runSession The run session the medals belong to
 */
data class RunSessionMedalsListItem(val medals: List<IMedal>,
                                    val runSession: IRunSession)
