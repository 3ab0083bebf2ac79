package app.image

import com.google.gson.reflect.TypeToken
import ixvelio.app.remove.data.PremiumPlan
import ixvelio.app.remove.data.ServiceConfig

/** Gson type of the remote service list. */
class ServiceConfigListToken : TypeToken<List<ServiceConfig>>()

/** Gson type of the remote premium plan list. */
class PremiumPlanListToken : TypeToken<List<PremiumPlan>>()
